/*
 * Shows one rental listing, passed in the intent as a Selling, and lets the user add it to the
 * cart, pick a variety, or open a map app for the shop. onCreate binds the views, fills them
 * through updateSelling and initializeBanner, then starts network loads. Their results come back
 * through onHttpSucceed, keyed by the ordinal of CONST.HttpRequestType, because saleRequest and
 * cartRequest both report to this activity. Each success type redraws its own section: the variety
 * picker, the abrasion list, the recommended rentals grid, or the cart badge. Scrolling fades the
 * toolbar and section indicator in over the banner's height, which initListener measures after the
 * first layout.
 */
package com.fenrarex.musicity.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.easybanner.EasyBanner;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.activity.ui.login.LoginActivity;
import com.fenrarex.musicity.animation.AnimationCartManager;
import com.fenrarex.musicity.model.Abrasion;
import com.fenrarex.musicity.model.BannerData;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.LatLng;
import com.fenrarex.musicity.model.Review;
import com.fenrarex.musicity.model.Selling;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleCartRequest;
import com.fenrarex.musicity.network.KalleSaleRequest;
import com.fenrarex.musicity.util.MapUtil;
import com.fenrarex.musicity.util.ViewUtils;
import com.fenrarex.musicity.view.CartAnimationView;
import com.fenrarex.musicity.view.MyGridLayout;
import com.fenrarex.musicity.view.ResizableImageView;
import com.fenrarex.musicity.view.ScrollViewIndicator;
import com.brinenia.picker.OptionsPickerView;
import com.brinenia.widget.view.ExpandableTextView;
import com.brinenia.widget.view.SimpleRatingBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.BadgeView;

public class RentViewActivity extends BaseActivity
        implements NestedScrollView.OnScrollChangeListener, View.OnClickListener,
        KalleBase.OnHttpResponseListener {
    private static final String TAG = RentViewActivity.class.getSimpleName();
    /**
     * Prefix for the tags of recommendation tiles, so updateRentRecommend can find a tile by this
     * prefix plus its selling id.
     */
    private static final String RentViewPrefix = "rent-";

    /**
     * Holds the manager built by the image overload of showAddCartAnimation; each call replaces
     * it.
     */
    private AnimationCartManager animationCartManager;
    /**
     * Badge on the bottom cart button; it starts at 0 and shows the cart quantity from cartRequest
     * after the cart_selling response and at the end of the add-to-cart flight.
     */
    private Badge cartBadge;
    /**
     * Banner height in pixels, 0 until the first layout pass; onScrollChange uses it as the
     * distance over which the toolbar fades in.
     */
    private int bannerHeight;
    private KalleSaleRequest saleRequest;
    private KalleCartRequest cartRequest;
    private OptionsPickerView<String> navigationAppPicker;
    /**
     * Null until a variety load returns a non-empty list; tapping the variety text does nothing
     * while it is null.
     */
    private OptionsPickerView<Selling> sellingVarietyPicker;

    private String[] navigationApps;
    /**
     * The listing on show; updateSelling replaces it when a variety is picked, so addToCart adds
     * whichever variety is current.
     */
    private Selling selling;
    private List<Review> reviewList;

    private SwipeRefreshLayout refreshLayout;
    private ScrollViewIndicator scrollViewIndicator;
    private NestedScrollView scrollView;
    private RelativeLayout toolbarLayout;
    private LinearLayout shopAddressLayout;
    private EasyBanner productBanner;
    private ImageView toolbarBackImage;
    private ImageView toolbarCartImage;
    private ImageView toolbarMenuImage;
    private LinearLayout rentPriceLayout;
    private LinearLayout productGiftLayout;
    private TextView rentPriceText;
    private TextView normalPriceText;
    private TextView rentDescText;
    private TextView productNameText;
    private TextView productGiftText;
    private TextView productDescText;
    private TextView productVarietyText;
    private TextView deliveryText;
    private TextView shopNameText;
    private TextView shopAddressText;
    private TextView addCartText;
    private TextView addOrderText;
    private TextView bottomCartText;
    private LinearLayout varietySelectedLayout;
    private LinearLayout sellingDetailLayout;
    private LinearLayout sellingAbrasionLayout;
    private MyGridLayout rentRecommendLayout;
    private LinearLayout reviewContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_view);
        final View decorView = getWindow().getDecorView();
        // ORs the light-status-bar flag into the current flags so flags already set stay on; the
        // flag asks for dark status bar icons.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The listing comes from the "selling" extra, the same key updateRentRecommend uses when a
        // tile opens another copy of this screen.
        selling = getIntent().getParcelableExtra("selling");
        reviewList = new ArrayList<>();
        // Both request objects must exist before updateSelling runs, since it calls
        // cartRequest.openSelling.
        saleRequest = new KalleSaleRequest(this);
        saleRequest.setResponseListener(this);
        cartRequest = new KalleCartRequest(this);
        cartRequest.setResponseListener(this);

        navigationApps = getResources().getStringArray(R.array.navigation_app_array);
        // options1 is the index into navigation_app_array, and launchNavigation maps 0, 1 and 2 to
        // specific map apps. The array order must match that mapping.
        navigationAppPicker = buildOptionsPicker(navigationApps, (options1, options2, options3, v) -> {
            launchNavigation(options1);
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        // The spinner scales as it is pulled and comes to rest 400 pixels from the top.
        refreshLayout.setProgressViewEndTarget(true, 400);
        // The pull distance is 200 dp converted to pixels; at a density of 3.0 that is 600 pixels.
        refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));
        // A pull reloads the recommendations; their answer, or any failure, stops the spinner.
        refreshLayout.setOnRefreshListener(() -> saleRequest.loadRentRecommend());

        scrollViewIndicator = findViewById(R.id.indicator);
        // The indicator starts fully transparent and onScrollChange fades it in.
        scrollViewIndicator.setAlpha(0.0f);
        scrollView = findViewById(R.id.scroll_view);

        toolbarLayout = findViewById(R.id.toolbar_layout);
        shopAddressLayout = findViewById(R.id.shop_address_layout);
        shopAddressLayout.setOnClickListener(this);
        productBanner = findViewById(R.id.product_banner);
        toolbarBackImage = findViewById(R.id.toolbar_back_image);
        toolbarCartImage = findViewById(R.id.toolbar_cart_image);
        toolbarMenuImage = findViewById(R.id.toolbar_menu_image);

        rentPriceLayout = findViewById(R.id.rent_price_layout);
        productGiftLayout = findViewById(R.id.product_gift_layout);
        rentPriceText = findViewById(R.id.rent_price_text);
        normalPriceText = findViewById(R.id.normal_price_text);
        rentDescText = findViewById(R.id.rent_desc_text);
        productNameText = findViewById(R.id.product_name_text);
        productGiftText = findViewById(R.id.product_gift_text);
        productDescText = findViewById(R.id.product_desc_text);
        productVarietyText = findViewById(R.id.product_variety_text);
        productVarietyText.setOnClickListener(this);
        deliveryText = findViewById(R.id.delivery_address_text);
        shopNameText = findViewById(R.id.shop_name_text);
        shopAddressText = findViewById(R.id.shop_address_text);

        // City and county are joined with no separator.
        deliveryText.setText(selling.getCity() + selling.getCounty());
        shopNameText.setText(selling.getCompanyName());
        shopAddressText.setText(selling.getAddress());

        addCartText = findViewById(R.id.add_cart_text);
        addCartText.setOnClickListener(this);
        addOrderText = findViewById(R.id.add_order_text);
        addOrderText.setOnClickListener(this);
        bottomCartText = findViewById(R.id.bottom_cart_text);
        bottomCartText.setOnClickListener(this);

        // The badge is anchored at the top end corner of the bottom cart text and shows 0 until
        // the cart_selling response sets the real count.
        cartBadge = new BadgeView(this).bindTarget(bottomCartText)
                .setBadgeNumber(0)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(1, 0, true);

        varietySelectedLayout = findViewById(R.id.product_variety_layout);
        sellingDetailLayout = findViewById(R.id.selling_detail_layout);
        sellingAbrasionLayout = findViewById(R.id.selling_abrasion_layout);
        rentRecommendLayout = findViewById(R.id.rent_recommend_layout);
        reviewContentLayout = findViewById(R.id.review_content_layout);

        // Registers the one-shot banner measurement before the first layout, so bannerHeight is
        // set by the time the user can scroll.
        initListener();
        setStatusBar();

        final LinearLayout introduceLayout = findViewById(R.id.product_introduce_layout);
        final LinearLayout commentLayout = findViewById(R.id.product_comment_layout);
        final LinearLayout detailLayout = findViewById(R.id.product_detail_layout);
        final LinearLayout recommendLayout = findViewById(R.id.product_recommend_layout);

        // Titles and content layouts are built in parallel, four each, so title i sits beside
        // layout i; keep both lists in the same order when adding a section.
        List<String> titles = new ArrayList<>();
        titles.add("商品");
        titles.add("详情");
        titles.add("评论");
        titles.add("推荐");
        List<View> contentLayout = new ArrayList<>();
        contentLayout.add(introduceLayout);
        contentLayout.add(detailLayout);
        contentLayout.add(commentLayout);
        contentLayout.add(recommendLayout);
        scrollViewIndicator.setScrollView(scrollView, this, titles, contentLayout);

        // The banner and the detail section write into the views found above, so these calls must
        // stay after the findViewById lines.
        initializeBanner();
        updateSelling(sellingDetailLayout, selling);

        // A variety list is only requested when the listing has a parent id; without one,
        // sellingVarietyPicker stays null.
        if (selling != null && !TextUtils.isEmpty(selling.getParentId())) {
            saleRequest.loadVariety(selling.getParentId());
        }
        if (selling != null) {
            saleRequest.loadAbrasion(selling.getSellingId());
        }

        // Recommendations load on every open as well as on each pull to refresh.
        saleRequest.loadRentRecommend();
    }

    /**
     * Fills the product section from data and makes data the current selling. It runs at start and
     * again whenever a variety is picked, so each call overwrites every view it touches and
     * rebuilds detailLayout from scratch.
     */
    private void updateSelling(LinearLayout detailLayout, Selling data) {
        // Asks for the cart state of this selling; its cart_selling answer updates the badge.
        cartRequest.openSelling(data.getSellingId());
        selling = data;
        // When a parent name is present it is used as the title, so varieties of one parent share
        // one title while productVarietyText shows the variety's own name.
        if (!TextUtils.isEmpty(data.getParentName())) {
            productNameText.setText(data.getParentName());
        } else {
            productNameText.setText(data.getProductName());
        }
        rentPriceText.setText(getString(R.string.label_product_rent_price, data.getRentPrice(), data.getRentPriceType()));
        normalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A missing, zero or negative rent deposit falls back to the normal price: a deposit of 0
        // with a normal price of 1200 shows 1200.
        BigDecimal deposit = data.getRentDeposit() == null || data.getRentDeposit().compareTo(BigDecimal.ZERO) <= 0 ?
            data.getNormalPrice() : data.getRentDeposit();
        // Zero or negative free days choose the plain deposit string; 7 free days choose the
        // string that also takes the day count.
        if (data.getRentFreeDays() <= 0) {
            rentDescText.setText(getString(R.string.label_product_rent_deposit, data.getWearDegree(), deposit));
        } else {
            rentDescText.setText(getString(R.string.label_product_rent_deposit_free_days, data.getWearDegree(),
                deposit, data.getRentFreeDays()));
        }

        productVarietyText.setText(data.getProductName());
        // An empty accessory list hides the gift row. Otherwise the row is shown again, since a
        // variety picked earlier may have hidden it.
        if (data.getAccessories().isEmpty()) {
            productGiftLayout.setVisibility(View.GONE);
        } else {
            productGiftLayout.setVisibility(View.VISIBLE);
            productGiftText.setText(data.buildAccessoryDescription());
        }

        // Same hide-or-show rule for the description, so switching to a variety with a description
        // brings the text back.
        if (TextUtils.isEmpty(data.getDescription())) {
            productDescText.setVisibility(View.GONE);
        } else {
            productDescText.setText(data.getDescription());
            productDescText.setVisibility(View.VISIBLE);
        }

        // Old detail images are removed first, so switching variety does not stack a second set
        // under the first.
        detailLayout.removeAllViews();
        for (String imagePath: data.getDetailImages()) {
            View detailView = View.inflate(this, R.layout.layout_selling_detail_item, null);
            ResizableImageView imageView = detailView.findViewById(R.id.product_detail_image);
            LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Detail images use the large media path under the upload base url; a failed load
            // shows the same drawable as the placeholder.
            String imageUrl = CONST.url_upload + CONST.getLargeMediaUrl(imagePath);
            Glide.with(this).load(imageUrl).placeholder(R.drawable.slide_1)
                .error(R.drawable.slide_1).into(imageView);
            detailLayout.addView(detailView, detailParams);
        }

        // With an empty reviewList the review rows already shown stay in place; when there are
        // reviews, the rows are rebuilt from the list.
        if (!reviewList.isEmpty()) {
            reviewContentLayout.removeAllViews();
        }
        for (Review review: reviewList) {
            View reviewView = View.inflate(this, R.layout.layout_selling_review_item, null);

            TextView usernameText = reviewView.findViewById(R.id.username_text);
            TextView commentTimeText = reviewView.findViewById(R.id.comment_time_text);
            ExpandableTextView contentText = reviewView.findViewById(R.id.review_text);
            SimpleRatingBar ratingBar = reviewView.findViewById(R.id.score_rating_bar);

            usernameText.setText(review.getUsername());
            commentTimeText.setText(review.getReviewTime());
            contentText.setText(review.getComment());
            ratingBar.setRating(review.getScore());

            LinearLayout.LayoutParams reviewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each review row gets 50 pixels of top spacing.
            reviewParams.topMargin = 50;
            reviewContentLayout.addView(reviewView, reviewParams);
        }
    }

    /**
     * Rebuilds the abrasion section from the list saleRequest holds after sale_abrasion_load. Each
     * abrasion gets one row, with its text formatted from the part name and the damage name.
     */
    private void updateAbrasion(LinearLayout detailLayout) {
        detailLayout.removeAllViews();
        for (Abrasion abrasion: saleRequest.getAbrasionList()) {
            View detailView = View.inflate(this, R.layout.layout_selling_abrasion_item, null);

            TextView abrasionText = detailView.findViewById(R.id.selling_abrasion_text);
            abrasionText.setText(getString(R.string.label_selling_abrasion_desc, abrasion.getPartName(), abrasion.getDamageName()));
            LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A row with no picture path loads no image; only its text is set.
            if (!TextUtils.isEmpty(abrasion.getPictures())) {
                ResizableImageView imageView = detailView.findViewById(R.id.selling_abrasion_image);
                String imageUrl = CONST.url_upload + CONST.getLargeMediaUrl(abrasion.getPictures());
                Glide.with(this).load(imageUrl).placeholder(R.drawable.slide_1)
                    .error(R.drawable.slide_1).into(imageView);
            }
            detailLayout.addView(detailView, detailParams);
        }
    }

    /**
     * Finds or creates the grid tile for one recommended rental and fills it; column, row and
     * colCnt only shape the margins of a newly created tile. Because tiles are looked up by tag, a
     * selling id that appears twice in one list reuses the first tile instead of adding a second.
     */
    private void updateRentRecommend(MyGridLayout gridLayout, final Selling data, int column, int row, int colCnt) {
        View view = gridLayout.findViewWithTag(RentViewPrefix + data.getSellingId());
        if (view == null) {
            view = View.inflate(this, R.layout.layout_home_rent_item, null);
            view.setTag(RentViewPrefix + data.getSellingId());
            // Each tile opens a new instance of this activity for its selling, on top of the
            // current one.
            view.setOnClickListener(v -> {
                final Intent intent = new Intent(RentViewActivity.this, RentViewActivity.class);
                intent.putExtra("selling", data);
                startActivity(intent);
            });
            // Both specs have weight 1 and the width is 0, so the columns share the grid width
            // equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1, 1f));
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = 0;
            // Outer edges get no margin and inner edges 2.5 dp, so neighbours sit 5 dp apart: with
            // 3 columns, column 0 gets 0 and 2.5, column 1 gets 2.5 and 2.5, and column 2 gets 2.5
            // and 0.
            if (column == 0) {
                params.leftMargin = ViewUtils.dp2px(0);
                params.rightMargin= ViewUtils.dp2px(2.5f);
            } else if (column < colCnt - 1) {
                params.leftMargin= ViewUtils.dp2px(2.5f);
                params.rightMargin = ViewUtils.dp2px(2.5f);
            } else {
                params.leftMargin= ViewUtils.dp2px(2.5f);
                params.rightMargin = ViewUtils.dp2px(0);
            }
            // Only tiles in the first row get the 5 dp bottom margin.
            if (row < 1) {
                params.bottomMargin = ViewUtils.dp2px(5);
            }
            view.setLayoutParams(params);
            gridLayout.addView(view, true);
        }

        TextView productNameText = view.findViewById(R.id.product_name_text);
        productNameText.setText(data.getProductName());
        TextView rentQtyText = view.findViewById(R.id.rent_quantity_text);
        // A null, zero or negative quantity hides the quantity text; the same rule applies to the
        // price and to the free days below.
        if (data.getRentQty() == null || data.getRentQty().compareTo(BigDecimal.ZERO) <= 0) {
            rentQtyText.setVisibility(View.GONE);
        } else {
            rentQtyText.setText(getString(R.string.label_product_rent_quantity, data.getRentQty()));
        }
        TextView rentPriceText = view.findViewById(R.id.rent_price_text);
        if (data.getRentPrice() == null || data.getRentPrice().compareTo(BigDecimal.ZERO) <= 0) {
            rentPriceText.setVisibility(View.GONE);
        } else {
            rentPriceText.setText(getString(R.string.label_product_rent_price, data.getRentPrice(), data.getRentPriceType()));
        }
        TextView rentFreeText = view.findViewById(R.id.rent_free_text);
        if (data.getRentFreeDays() <= 0) {
            rentFreeText.setVisibility(View.GONE);
        } else {
            rentFreeText.setText(getString(R.string.label_product_rent_free_days, data.getRentFreeDays()));
        }

        // The first title image, at its small media path, is the thumbnail; with no title images
        // the tile keeps the image from its layout.
        if (!data.getTitleImages().isEmpty()) {
            ImageView imageView = view.findViewById(R.id.product_avatar_image);
            String imageUrl = CONST.url_upload + CONST.getSmallMediaUrl(data.getTitleImages().get(0));
            Glide.with(this).load(imageUrl).error(R.drawable.product_erhu2).into(imageView);
        }

    }

    /**
     * Builds one banner entry per title image of the current selling, each with an empty second
     * value, and installs a loader that resolves each entry. A selling with no title images gives
     * an empty banner list.
     */
    private void initializeBanner() {
        List<BannerData> bannerData = new ArrayList<>();
        for (String file: selling.getTitleImages()) {
            bannerData.add(new BannerData(file, ""));
        }

        // The toast reports a 1-based position, so tapping the first image shows 1.
        productBanner.setOnItemClickListener((banner, model, view, position) ->
                Toast.makeText(RentViewActivity.this, "点击了第" + (position + 1) + "图片",
                        Toast.LENGTH_SHORT).show());
        productBanner.loadImage((banner, imageModel, imageView, position) -> {
            if (imageModel instanceof BannerData) {
                final BannerData data = (BannerData) imageModel;
                // String urls become the large media path under the upload base url, as the detail
                // images do.
                if (data.getBannerUrl() instanceof String) {
                    final String bannerImage = CONST.url_upload + CONST.getLargeMediaUrl((String)data.getBannerUrl());
                    Glide.with(RentViewActivity.this).load(bannerImage)
                        .placeholder(R.drawable.slide_1).error(R.drawable.slide_1).into((ImageView) imageView);
                } else {
                    // Non-string banner entries are drawable resource ids
                    final int bannerId = (int) data.getBannerUrl();
                    Glide.with(RentViewActivity.this).load(bannerId)
                        .placeholder(R.drawable.slide_1).error(R.drawable.slide_1).into((ImageView) imageView);
                }
            }
        });
        productBanner.setBannerData(bannerData);
    }

    /**
     * On API 21 and up the window draws its own status bar background, tinted with the dark
     * transparent color; older versions keep the default bar.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_dark_transparent));
        }
    }

    private void initListener() {
        // The listener removes itself on its first call, so bannerHeight is read once after the
        // banner is laid out and later layouts do not change it.
        productBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                productBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bannerHeight = productBanner.getHeight();
            }
        });
    }

    /**
     * Builds a one-level picker over the given strings; setCyclic(false, false, false) stops all
     * three wheels from wrapping around.
     */
    private OptionsPickerView<String> buildOptionsPicker(String[] items,
                                                         OptionsPickerView.OnOptionsSelectListener listener) {

        OptionsPickerView<String> picker = new OptionsPickerView.Builder<String>(this, listener)
                .setCyclic(false, false, false).build();
        picker.setPicker(Arrays.asList(items));
        return picker;
    }

    /**
     * Builds the same kind of picker for Selling items; the listener receives the index of the
     * picked item, and onHttpSucceed maps that index back into the variety list.
     */
    private OptionsPickerView<Selling> buildOptionsPicker(List<Selling> itemList,
            OptionsPickerView.OnOptionsSelectListener listener) {

        final OptionsPickerView<Selling> picker = new OptionsPickerView.Builder<Selling>(this, listener)
                .setCyclic(false, false, false).build();
        picker.setPicker(itemList);
        return picker;
    }

    /**
     * Opens the chosen map app at a fixed point. Option 0 passes the point as given, while options
     * 1 and 2 first convert it with MapUtil.BD09ToGCJ02. If the chosen app is not installed, or
     * the option is not 0, 1 or 2, nothing happens and no message is shown.
     */
    private void launchNavigation(int option) {
        LatLng latLng = new LatLng(30.289595, 120.136131);
        if (option == 0) {
            if (MapUtil.haveBaiduMap(this)) {
                MapUtil.openBaiduMap(this, latLng, "示例乐器商店");
            }
        } else if (option == 1) {
            LatLng gcjLatLng = MapUtil.BD09ToGCJ02(latLng);
            if (MapUtil.haveGaodeMap(this)) {
                MapUtil.openGaodeMap(this, gcjLatLng, "示例乐器商店");
            }
        } else if (option == 2) {
            LatLng gcjLatLng = MapUtil.BD09ToGCJ02(latLng);
            if (MapUtil.haveTencentMap(this)) {
                MapUtil.openTencentMap(this, gcjLatLng, "示例乐器商店");
            }
        }
    }

    /**
     * Fades the toolbar and indicator in as the content scrolls over the banner. With bannerHeight
     * 600 and scrollY 150, scale is 0.25, alpha is 63, the indicator alpha is about 0.25 and the
     * icon backgrounds get 192. At or above the top both are cleared, and past the banner both are
     * fully opaque.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Before the banner is measured, bannerHeight is 0, so any positive scroll goes straight
        // to the opaque branch.
        if (scrollY <= 0) {
            toolbarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            scrollViewIndicator.setAlpha(0.0f);
        } else if (scrollY <= bannerHeight) {
            float scale = (float) scrollY / bannerHeight;
            int alpha = (int) (255 * scale);
            toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            scrollViewIndicator.setAlpha(alpha / 255.0f);
            // The round icon backgrounds fade out as the toolbar fades in; they are only updated
            // inside the banner band, so outside it they keep their last value.
            toolbarBackImage.getBackground().setAlpha(255 - alpha);
            toolbarCartImage.getBackground().setAlpha(255 - alpha);
            toolbarMenuImage.getBackground().setAlpha(255 - alpha);

            // The icon set follows the scroll direction: scrolling down picks the dark icons,
            // scrolling up picks the light ones, and an unchanged scrollY keeps the current icons.
            if (oldScrollY < scrollY) {
                toolbarBackImage.setImageResource(R.drawable.icon_menu_back_pressed);
                toolbarCartImage.setImageResource(R.mipmap.ic_shopping_dark);
                toolbarMenuImage.setImageResource(R.drawable.icon_menu_overflow_dark);
            } else if (oldScrollY > scrollY) {
                toolbarBackImage.setImageResource(R.drawable.icon_menu_back_normal);
                toolbarCartImage.setImageResource(R.mipmap.ic_shopping_cart);
                toolbarMenuImage.setImageResource(R.drawable.icon_menu_overflow_light);
            }
        } else {
            toolbarLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            scrollViewIndicator.setAlpha(1.0f);
        }
    }

    /**
     * Flies a CartAnimationView from the given view to the bottom cart button; when the flight
     * ends, the badge is set from the cart held by cartRequest.
     */
    private void showAddCartAnimation(View view) {
        CartAnimationView animView = new CartAnimationView(this);
        animView.setAnimationViewListener(new CartAnimationView.AnimationViewListener() {
            @Override
            public void onAnimationStart(CartAnimationView view) {

            }

            @Override
            public void onAnimationEnd(CartAnimationView view) {
                cartBadge.setBadgeNumber(cartRequest.getCart().getCartQty().intValue());
            }

            @Override
            public void onAnimationCancel(CartAnimationView view) {

            }

            @Override
            public void onAnimationRepeat(CartAnimationView view) {

            }
        });
        // Both points are window coordinates, and the animation view is added to the decor view,
        // so they share one frame; the end point sits 40 pixels right of the cart button's left
        // edge.
        int[] location1 = new int[2];
        view.getLocationInWindow(location1);
        animView.setStartPosition(new Point(location1[0], location1[1]));
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        contentView.addView(animView);
        int[] location2 = new int[2];
        bottomCartText.getLocationInWindow(location2);
        animView.setEndPosition(new Point(location2[0] + 40, location2[1]));
        animView.start();
    }

    /**
     * Does nothing with a null view or an empty image path; otherwise it flies the large-size
     * image from the view to the cart button and then bounces the button.
     */
    private void showAddCartAnimation(View view, String image) {
        if (view == null || TextUtils.isEmpty(image)) {
            return;
        }
        final String imageUrl = CONST.url_upload + CONST.getLargeMediaUrl(image);
        animationCartManager = new AnimationCartManager.Builder()
                .with(this)
                .startView(view)
                .endView(bottomCartText)
                .listener(new AnimationCartManager.AnimListener() {
                    @Override
                    public void setAnimBegin(AnimationCartManager manager) {

                    }

                    @Override
                    public void setAnimEnd(AnimationCartManager manager) {
                        // The bounce starts the button 20 pixels lower and springs it back into
                        // place over 700 ms.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 20, 0);
                        animation.setInterpolator(new BounceInterpolator());
                        animation.setDuration(700);
                        bottomCartText.startAnimation(animation);
                    }
                })
                .imageUrl(imageUrl)
                .build();
        animationCartManager.start();
    }

    private void addToCart() {
        // An empty stored userId sends the user to the login screen instead of adding to the cart;
        // the add is not repeated after login.
        if (TextUtils.isEmpty(AppConfig.get().getString("userId", ""))) {
            startActivity(new Intent(RentViewActivity.this, LoginActivity.class));
        } else {
            // Success comes back as cart_add, which plays the flight and then refreshes the badge.
            cartRequest.addCart(selling.getSellingId());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; the four ids are the views given this listener in onCreate.
        final int id = view.getId();
        if (id == R.id.add_cart_text) {
            addToCart();
        } else if (id == R.id.shop_address_layout) {
            navigationAppPicker.show();
        } else if (id == R.id.bottom_cart_text) {
            startActivity(new Intent(this, CartActivity.class));
        } else if (id == R.id.product_variety_text) {
            if (sellingVarietyPicker != null) {
                sellingVarietyPicker.show();
            }
        }
    }

    /**
     * Handles each success by request type; each branch reads the result that saleRequest or
     * cartRequest stored for that request.
     */
    @Override
    public void onHttpSucceed(int requestType) {
        if (requestType == CONST.HttpRequestType.cart_selling.ordinal()) {
            // A null cart quantity leaves the badge unchanged.
            if (cartRequest.getCart().getCartQty() != null) {
                cartBadge.setBadgeNumber(cartRequest.getCart().getCartQty().intValue());
            }
        } else if (requestType == CONST.HttpRequestType.cart_add.ordinal()) {
            showAddCartAnimation(addCartText);
        } else if (requestType == CONST.HttpRequestType.sale_variety_load.ordinal()) {
            // An empty variety list leaves sellingVarietyPicker as it was, which is null after the
            // first load.
            if (!saleRequest.getVarietyList().isEmpty()) {
                sellingVarietyPicker = buildOptionsPicker(saleRequest.getVarietyList(),
                    (options1, options2, options3, v) -> {
                    // options1 indexes the variety list as it stands when the option is picked.
                    updateSelling(sellingDetailLayout, saleRequest.getVarietyList().get(options1));
                });
            }
        } else if (requestType == CONST.HttpRequestType.sale_abrasion_load.ordinal()) {
            updateAbrasion(sellingAbrasionLayout);
        } else if (requestType == CONST.HttpRequestType.rent_recommend_load.ordinal()) {
            // Stops the pull spinner whether the load came from a pull or from onCreate.
            refreshLayout.setRefreshing(false);
            // The grid uses four columns when the count divides by 4 and three otherwise. So 8
            // items give 2 rows of 4, 6 items give 2 rows of 3, and 5 items give a row of 3 and
            // then a row of 2. An empty list gives 4 columns and no tiles.
            int colCnt = 3;
            if (saleRequest.getRentList().size() % 4 == 0) {
                colCnt = 4;
            }
            // The grid is emptied before it is filled, so tag lookups in updateRentRecommend only
            // match tiles added during this pass.
            rentRecommendLayout.removeAllViews();
            rentRecommendLayout.setColumnCount(colCnt);
            for (int i = 0; i < saleRequest.getRentList().size(); i++) {
                // Row and column come from the index: with 3 columns, item 4 is in row 1, column
                // 1.
                final int row = i / colCnt;
                final int column = i % colCnt;
                updateRentRecommend(rentRecommendLayout, saleRequest.getRentList().get(i), column, row, colCnt);
            }
        }
    }

    /**
     * Only the type-only success callback is used. These variants do nothing, and a failure only
     * stops the pull's spinner, so a failed load leaves that section as it was.
     */
    @Override
    public void onHttpSucceed(int requestType, String response) {
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject object) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray response) {
    }

    @Override
    public void onHttpFailed(int requestType) {
        refreshLayout.setRefreshing(false);

    }

    /**
     * Failures reported with a transaction id are ignored here and leave the spinner as it is.
     */
    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {

    }
}
