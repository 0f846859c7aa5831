/*
 * Shows one product listing passed in through the launching intent, and lets the user add it to
 * the cart, switch variety or navigate to the shop. onCreate binds the views and registers this
 * activity as the response listener of both request objects. It then fills the page through
 * initializeBanner and updateSelling and starts loading varieties and recommendations. Results
 * return through onHttpSucceed, which dispatches on the request type to refresh the cart badge,
 * build the variety picker or rebuild the recommendation grid. Scrolling fades the toolbar and
 * section indicator in across the banner's height, which initListener records after the first
 * layout.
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

/**
 * Acts as its own scroll listener for the page, click listener for the action views, and response
 * listener for both request objects, so every callback lands in this class.
 */
public class SellingViewActivity extends BaseActivity
        implements NestedScrollView.OnScrollChangeListener, View.OnClickListener,
        KalleBase.OnHttpResponseListener {

    private static final String TAG = SellingViewActivity.class.getSimpleName();
    /**
     * Prefix for the tag on each recommendation cell; joined with the selling id, it lets
     * updateSaleRecommend find a cell it already inflated.
     */
    private static final String SaleViewPrefix = "sale-";

    private KalleCartRequest cartRequest;
    private KalleSaleRequest saleRequest;

    private RelativeLayout toolbarLayout;
    private NestedScrollView scrollView;
    /**
     * Stays 0 until the banner's first layout. With 0, any positive scroll falls into the fully
     * opaque branch of onScrollChange, so the division there never sees a zero.
     */
    private int bannerHeight;
    private EasyBanner productBanner;
    private ImageView toolbarBackImage, toolbarShareImage, toolbarMenuImage;
    private LinearLayout specialPriceLayout, productGiftLayout, shopAddressLayout;
    private TextView specialPriceText, normalPriceText;
    private TextView productNameText;
    private TextView productGiftText;
    private TextView productDescText;
    private TextView productVarietyText;
    private LinearLayout varietySelectedLayout;
    private TextView addCartText, addOrderText, bottomCartText;
    private TextView deliveryText, shopNameText, shopAddressText;
    private LinearLayout detailContentLayout, reviewContentLayout;

    private Badge cartBadge;
    private AnimationCartManager animationCartManager;
    private ScrollViewIndicator scrollViewIndicator;

    /**
     * Null until a non-empty variety list arrives, so tapping the variety text before then does
     * nothing.
     */
    private OptionsPickerView<Selling> sellingVarietyPicker;
    private OptionsPickerView<String> navigationAppPicker;
    private String[] navigationApps;
    private MyGridLayout sellRecommendLayout;
    private SwipeRefreshLayout refreshLayout;

    private List<Review> reviewList;
    private Selling selling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selling_view);

        final View decorView = getWindow().getDecorView();
        // ORing onto the current flags adds dark status-bar icons without clearing flags already
        // set on the decor view.
        decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Read under the same "selling" key that the recommendation cells use when they open
        // another copy of this screen; the code below dereferences it without a check.
        selling = getIntent().getParcelableExtra("selling");

        reviewList = new ArrayList<>();
        saleRequest = new KalleSaleRequest(this);
        saleRequest.setResponseListener(this);

        cartRequest = new KalleCartRequest(this);
        cartRequest.setResponseListener(this);

        navigationApps = getResources().getStringArray(R.array.navigation_app_array);
        // The picker's first index is passed straight to launchNavigation, so the order of
        // navigation_app_array must match the 0, 1, 2 cases there.
        navigationAppPicker = buildOptionsPicker(navigationApps, (options1, options2, options3, v) -> {
            launchNavigation(options1);
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setProgressViewEndTarget(true, 400);
        // The pull distance is given in dp and scaled to pixels; on a density of 3 it becomes 600
        // px.
        refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));
        // A pull reloads the recommendations; their answer, or any failure, stops the spinner.
        refreshLayout.setOnRefreshListener(() -> saleRequest.loadSaleRecommend());

        scrollViewIndicator = findViewById(R.id.indicator);
        // Hidden at first, because onScrollChange only raises its alpha once the page scrolls.
        scrollViewIndicator.setAlpha(0f);

        scrollView = findViewById(R.id.scroll_view);

        toolbarLayout = findViewById(R.id.toolbar_layout);
        shopAddressLayout = findViewById(R.id.shop_address_layout);
        shopAddressLayout.setOnClickListener(this);
        productBanner = findViewById(R.id.product_banner);

        toolbarBackImage = findViewById(R.id.toolbar_back_image);
        toolbarShareImage = findViewById(R.id.toolbar_share_image);
        toolbarMenuImage = findViewById(R.id.toolbar_menu_image);
        specialPriceLayout = findViewById(R.id.special_price_layout);
        productGiftLayout = findViewById(R.id.product_gift_layout);
        specialPriceText = findViewById(R.id.special_price_text);
        normalPriceText = findViewById(R.id.normal_price_text);
        productNameText = findViewById(R.id.product_name_text);
        productGiftText = findViewById(R.id.product_gift_text);
        productDescText = findViewById(R.id.product_desc_text);
        productVarietyText = findViewById(R.id.product_variety_text);
        productVarietyText.setOnClickListener(this);

        deliveryText = findViewById(R.id.delivery_address_text);
        shopNameText = findViewById(R.id.shop_name_text);
        shopAddressText = findViewById(R.id.shop_address_text);

        // City and county are joined with no separator between them.
        deliveryText.setText(selling.getCity() + selling.getCounty());
        shopNameText.setText(selling.getCompanyName());
        shopAddressText.setText(selling.getAddress());

        addCartText = findViewById(R.id.add_cart_text);
        addCartText.setOnClickListener(this);
        addOrderText = findViewById(R.id.add_order_text);
        addOrderText.setOnClickListener(this);

        bottomCartText = findViewById(R.id.bottom_cart_text);
        bottomCartText.setOnClickListener(this);
        // Starts at zero and is set from the cart quantity when the cart_selling request or the
        // add-to-cart animation finishes.
        cartBadge = new BadgeView(this)
                .bindTarget(bottomCartText)
                .setBadgeNumber(0)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(1, 0, true);

        varietySelectedLayout = findViewById(R.id.product_variety_layout);
        detailContentLayout = findViewById(R.id.detail_content_layout);
        reviewContentLayout = findViewById(R.id.review_content_layout);

        // Registered before any data is bound, so the banner's height is captured on its first
        // layout pass.
        initListener();
        setStatusBar();

        /**
         * Setup scroll indicator sections
         * */
        final LinearLayout introduceLayout = findViewById(R.id.product_introduce_layout);
        final LinearLayout commentLayout = findViewById(R.id.product_comment_layout);
        final LinearLayout detailLayout = findViewById(R.id.product_detail_layout);
        sellRecommendLayout = findViewById(R.id.selling_recommend_layout);

        // Titles and containers are paired by index, so both lists must keep the same order and
        // length.
        List<String> titleList = new ArrayList<>();
        titleList.add("商品");
        titleList.add("评价");
        titleList.add("详情");
        titleList.add("推荐");

        List<View> containerViewList = new ArrayList<>();
        containerViewList.add(introduceLayout);
        containerViewList.add(commentLayout);
        containerViewList.add(detailLayout);
        containerViewList.add(sellRecommendLayout);

        scrollViewIndicator.setScrollView(scrollView, this, titleList, containerViewList);

        /**
         * Bind data
         * */
        initializeBanner();
        // Besides binding the views, this sends cartRequest.openSelling, whose reply sets the
        // badge count.
        updateSelling(selling);

        // Varieties are requested only when the listing has a parent id; the reply builds
        // sellingVarietyPicker.
        if (selling != null && !TextUtils.isEmpty(selling.getParentId())) {
            saleRequest.loadVariety(selling.getParentId());
        }

        saleRequest.loadSaleRecommend();
    }

    /**
     * Runs once from onCreate and again whenever a variety is picked, replacing the stored selling
     * and rebinding prices, names, gifts, description, detail images and reviews on the same
     * views.
     */
    private void updateSelling(Selling selling) {
        cartRequest.openSelling(selling.getSellingId());

        this.selling = selling;
        // compareTo is used rather than equals, so a zero with any scale, such as 0.00, counts as
        // no special price. In that case the normal price goes into the special-price slot and
        // the struck-through slot is emptied.
        if (selling.getSpecialPrice().compareTo(BigDecimal.ZERO) == 0) {
            normalPriceText.setText("");
            specialPriceText.setText(selling.getNormalPrice().toPlainString());
        } else {
            normalPriceText.setText("￥" + selling.getNormalPrice().toPlainString());
            specialPriceText.setText(selling.getSpecialPrice().toPlainString());
        }

        // setFlags replaces the paint's flags with strike-through and anti-alias together. It is
        // applied on every pass; when the text is empty, nothing is drawn.
        normalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The headline prefers the parent name, while the variety line below always shows the
        // specific product name.
        if (!TextUtils.isEmpty(selling.getParentName())) {
            productNameText.setText(selling.getParentName());
        } else {
            productNameText.setText(selling.getProductName());
        }

        productVarietyText.setText(selling.getProductName());
        if (selling.getAccessories().isEmpty()) {
            productGiftLayout.setVisibility(View.GONE);
        } else {
            productGiftLayout.setVisibility(View.VISIBLE);
            productGiftText.setText(selling.buildAccessoryDescription());
        }
        productDescText.setText(selling.getDescription());

        // Cleared first so that switching varieties replaces the detail images instead of
        // appending to them.
        detailContentLayout.removeAllViews();
        for (String url : selling.getDetailImages()) {
            final View view = View.inflate(this, R.layout.layout_product_detail_item, null);
            final ResizableImageView imageView = view.findViewById(R.id.product_detail_image);

            final LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Each path is turned into a full address by prefixing CONST.url_upload to the
            // large-media form of the path.
            String fileUrl = CONST.url_upload + CONST.getLargeMediaUrl(url);
            Glide.with(this)
                    .load(fileUrl)
                    .placeholder(R.drawable.slide_1)
                    .error(R.drawable.slide_1)
                    .into(imageView);

            detailContentLayout.addView(view, layoutParams);
        }

        // The container is cleared only when there are reviews to add, so with an empty list its
        // existing children stay.
        if (!reviewList.isEmpty()) {
            reviewContentLayout.removeAllViews();
        }

        for (Review review : reviewList) {
            final View view = View.inflate(this, R.layout.layout_selling_review_item, null);

            final TextView usernameText = view.findViewById(R.id.username_text);
            final TextView reviewTimeText = view.findViewById(R.id.comment_time_text);
            final ExpandableTextView reviewText = view.findViewById(R.id.review_text);
            final SimpleRatingBar scoreRatingBar = view.findViewById(R.id.score_rating_bar);

            usernameText.setText(review.getUsername());
            reviewTimeText.setText(review.getReviewTime());
            reviewText.setText(review.getComment());
            scoreRatingBar.setRating(review.getScore());

            final LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // A raw pixel margin, not converted from dp like the grid margins.
            layoutParams.topMargin = 50;
            reviewContentLayout.addView(view, layoutParams);
        }
    }

    /**
     * Builds one banner entry per title image, with an empty second field.
     */
    private void initializeBanner() {
        List<BannerData> bannerDataList = new ArrayList<>();
        for (String url : selling.getTitleImages()) {
            bannerDataList.add(new BannerData(url, ""));
        }

        productBanner.setOnItemClickListener((banner, model, view, position) -> {
            // Positions are zero-based, so the message adds one: position 0 shows as picture 1.
            Toast.makeText(this, "点击了第" + (position + 1) + "图片", Toast.LENGTH_SHORT).show();
        });

        productBanner.loadImage((banner, model, view, position) -> {
            if (model instanceof BannerData) {
                BannerData bannerData = (BannerData) model;
                // A String entry is a remote path loaded through the large-media address; any
                // other entry is cast to an int drawable id.
                if (bannerData.getBannerUrl() instanceof String) {
                    String url = CONST.url_upload + CONST.getLargeMediaUrl((String) bannerData.getBannerUrl());
                    Glide.with(this)
                            .load(url)
                            .placeholder(R.drawable.slide_1)
                            .error(R.drawable.slide_1)
                            .into((ImageView) view);
                } else {
                    int imageId = (int) bannerData.getBannerUrl();
                    Glide.with(this)
                            .load(imageId)
                            .placeholder(R.drawable.slide_1)
                            .error(R.drawable.slide_1)
                            .into((ImageView) view);
                }
            }
        });

        productBanner.setBannerData(bannerDataList);
    }

    private void setStatusBar() {
        // From API 21 the window draws its own status-bar background in the dark transparent
        // colour; on API 19 and 20 the bar is only made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_dark_transparent));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initListener() {
        productBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout, so the height is read once and later layout
                // passes cost nothing.
                productBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bannerHeight = productBanner.getHeight();
            }
        });
    }

    /**
     * Single-column, non-cyclic picker over the given strings; the listener receives the chosen
     * index as options1.
     */
    private OptionsPickerView<String> buildOptionsPicker(String[] options, OptionsPickerView.OnOptionsSelectListener listener) {
        final OptionsPickerView<String> pickerView = new OptionsPickerView.Builder<String>(this, listener)
                .setCyclic(false, false, false)
                .build();

        pickerView.setPicker(Arrays.asList(options));
        return pickerView;
    }

    /**
     * Same picker over Selling objects; the selected index is used to index the variety list in
     * onHttpSucceed.
     */
    private OptionsPickerView<Selling> buildOptionsPicker(List<Selling> options, OptionsPickerView.OnOptionsSelectListener listener) {
        final OptionsPickerView<Selling> pickerView = new OptionsPickerView.Builder<Selling>(this, listener)
                .setCyclic(false, false, false)
                .build();

        pickerView.setPicker(options);
        return pickerView;
    }

    /**
     * Index 0 opens the first navigation app with the fixed target as given. Indexes 1 and 2 first
     * pass it through MapUtil.BD09ToGCJ02. If the chosen app is missing, or the index is outside 0
     * to 2, nothing happens.
     */
    private void launchNavigation(int app) {
        final LatLng targetLatLng = new LatLng(30.289595, 120.136131);
        if (app == 0) {
            if (MapUtil.haveBaiduMap(this)) {
                MapUtil.openBaiduMap(this, targetLatLng, "示例商店");
            }
        } else if (app == 1) {
            final LatLng latLng = MapUtil.BD09ToGCJ02(targetLatLng);
            if (MapUtil.haveGaodeMap(this)) {
                MapUtil.openGaodeMap(this, latLng, "示例商店");
            }
        } else if (app == 2) {
            final LatLng latLng = MapUtil.BD09ToGCJ02(targetLatLng);
            if (MapUtil.haveTencentMap(this)) {
                MapUtil.openTencentMap(this, latLng, "示例商店");
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // At the top the toolbar is fully transparent and the indicator hidden.
        if (scrollY <= 0) {
            toolbarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            scrollViewIndicator.setAlpha(0);
        } else if (scrollY <= bannerHeight) {
            // Opacity follows how far the banner has scrolled away. For example, bannerHeight 600
            // and scrollY 150 give scale 0.25 and alpha 63, so the indicator is at about 0.25 and
            // the button backgrounds at 192.
            float scale = (float) scrollY / bannerHeight;
            int alpha = (int) (255 * scale);
            toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            scrollViewIndicator.setAlpha(alpha / 255f);

            toolbarBackImage.getBackground().setAlpha(255 - alpha);
            toolbarShareImage.getBackground().setAlpha(255 - alpha);
            toolbarMenuImage.getBackground().setAlpha(255 - alpha);

            // Icons switch with scroll direction: the dark set when scrolling down, the light set
            // when scrolling up, and no change when the position is the same.
            if (oldScrollY < scrollY) {
                toolbarBackImage.setImageResource(R.drawable.icon_menu_back_pressed);
                toolbarShareImage.setImageResource(R.mipmap.ic_shopping_dark);
                toolbarMenuImage.setImageResource(R.drawable.icon_menu_overflow_dark);
            } else if (oldScrollY > scrollY) {
                toolbarBackImage.setImageResource(R.drawable.icon_menu_back_normal);
                toolbarShareImage.setImageResource(R.mipmap.ic_shopping_cart);
                toolbarMenuImage.setImageResource(R.drawable.icon_menu_overflow_light);
            }
        } else {
            // Past the banner only the toolbar and indicator are set to opaque; the button
            // backgrounds and icons keep their last values.
            toolbarLayout.setBackgroundColor(Color.WHITE);
            scrollViewIndicator.setAlpha(1f);
        }
    }

    /**
     * Adds a CartAnimationView to the decor view that flies from the given view's window position
     * to the cart text, shifted 40 px right, and sets the badge from the cart quantity when it
     * ends.
     */
    private void showAddCartAnimation(View view) {
        final CartAnimationView cartAnimationView = new CartAnimationView(this);
        cartAnimationView.setAnimationViewListener(new CartAnimationView.AnimationViewListener() {
            @Override
            public void onAnimationStart(CartAnimationView animationView) {

            }

            @Override
            public void onAnimationEnd(CartAnimationView animationView) {
                cartBadge.setBadgeNumber(cartRequest.getCart().getCartQty().intValue());
            }

            @Override
            public void onAnimationCancel(CartAnimationView animationView) {

            }

            @Override
            public void onAnimationRepeat(CartAnimationView animationView) {

            }
        });

        final int[] startPosition = new int[2];
        view.getLocationInWindow(startPosition);
        cartAnimationView.setStartPosition(new Point(startPosition[0], startPosition[1]));

        // The decor view is the root container here, so the animation view can travel over the
        // whole window regardless of scroll position.
        final ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        viewGroup.addView(cartAnimationView);

        final int[] endPosition = new int[2];
        bottomCartText.getLocationInWindow(endPosition);
        cartAnimationView.setEndPosition(new Point(endPosition[0] + 40, endPosition[1]));

        cartAnimationView.start();
    }

    /**
     * Does nothing unless both a start view and an image path are given. When the flying image
     * lands, the cart text bounces down 20 px and back over 700 ms.
     */
    private void showAddCartAnimation(View view, String imageUrlPath) {
        if (view != null && !TextUtils.isEmpty(imageUrlPath)) {
            String imageUrl = CONST.url_upload + CONST.getLargeMediaUrl(imageUrlPath);
            animationCartManager = new AnimationCartManager.Builder()
                    .with(this)
                    .startView(view).endView(bottomCartText)
                    .listener(new AnimationCartManager.AnimListener() {
                        @Override
                        public void setAnimEnd(AnimationCartManager animation) {
                            final TranslateAnimation translateAnimation
                                    = new TranslateAnimation(0, 0, 20, 0);
                            translateAnimation.setInterpolator(new BounceInterpolator());
                            translateAnimation.setDuration(700);
                            bottomCartText.startAnimation(translateAnimation);
                        }

                        @Override
                        public void setAnimBegin(AnimationCartManager animation) {
                        }
                    })
                    .imageUrl(imageUrl)
                    .build();

            animationCartManager.start();
        }
    }

    private void addToCart() {
        // An empty stored userId, including the default when none is stored, sends the user to
        // login and skips the request entirely.
        String userId = AppConfig.get().getString("userId", "");
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        cartRequest.addCart(selling.getSellingId());
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; clicks from registered views without a matching branch fall
        // through with no effect.
        int id = view.getId();
        if (id == R.id.add_cart_text) {
            addToCart();
        } else if (id == R.id.shop_address_layout) {
            navigationAppPicker.show();
        } else if (id == R.id.bottom_cart_text) {
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);
        } else if (id == R.id.product_variety_text) {
            if (sellingVarietyPicker != null) {
                sellingVarietyPicker.show();
            }
        }
    }

    /**
     * Reuses the cell tagged with this selling's id when one exists, creating and laying out a new
     * one only when it is missing; text, price and image are rebound either way.
     */
    private void updateSaleRecommend(MyGridLayout gridLayout, final Selling selling, int col, int row, int colCount) {
        View view = gridLayout.findViewWithTag(SaleViewPrefix + selling.getSellingId());
        if (view == null) {
            view = View.inflate(this, R.layout.layout_home_sale_item, null);

            view.setTag(SaleViewPrefix + selling.getSellingId());
            view.setOnClickListener(v -> {
                Intent intent = new Intent(SellingViewActivity.this, SellingViewActivity.class);
                intent.putExtra("selling", selling);
                startActivity(intent);
            });

            // Width 0 with column weight 1 makes every column share the grid width equally.
            final GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            final GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, colSpec);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = 0;

            // Edge cells drop their outer margin, so neighbours sit 5 dp apart. With colCount 3:
            // column 0 gets 0 left and 2.5 right, column 1 gets 2.5 on both sides, and column 2
            // gets 2.5 left and 0 right.
            if (col == 0) {
                layoutParams.leftMargin = ViewUtils.dp2px(0);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else if (col < (colCount - 1)) {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(0);
            }

            // Only the first row gets a bottom margin, which spaces it from the row below.
            if (row < 1) {
                layoutParams.bottomMargin = ViewUtils.dp2px(5f);
            }

            view.setLayoutParams(layoutParams);
            gridLayout.addView(view, true);
        }

        TextView productNameText = view.findViewById(R.id.product_name_text);
        productNameText.setText(selling.getProductName());

        TextView saleQuantityText = view.findViewById(R.id.sale_quantity_text);
        // The sold count is shown only when it is present and above zero; otherwise its view is
        // hidden.
        if (selling.getSaleQty() != null && selling.getSaleQty().compareTo(BigDecimal.ZERO) > 0) {
            saleQuantityText.setText(getString(R.string.label_product_sell_quantity, selling.getSaleQty()));
        } else {
            saleQuantityText.setVisibility(View.GONE);
        }

        TextView priceText = view.findViewById(R.id.product_price_text);
        // The special price wins when positive, then the normal price; if neither is positive, the
        // price view is hidden.
        if (selling.getSpecialPrice() != null && selling.getSpecialPrice().compareTo(BigDecimal.ZERO) > 0) {
            priceText.setText(getString(R.string.label_product_sale_price, selling.getSpecialPrice()));
        } else if (selling.getNormalPrice() != null && selling.getNormalPrice().compareTo(BigDecimal.ZERO) > 0) {
            priceText.setText(getString(R.string.label_product_sale_price, selling.getNormalPrice()));
        } else {
            priceText.setVisibility(View.GONE);
        }

        // The thumbnail uses the small-media form of the first title image, falling back to a
        // fixed drawable when loading fails.
        if (!selling.getTitleImages().isEmpty()) {
            ImageView avatarImage = view.findViewById(R.id.product_avatar_image);

            String imagePath = selling.getTitleImages().get(0);
            String imageUrl = CONST.url_upload + CONST.getSmallMediaUrl(imagePath);

            Glide.with(this)
                    .load(imageUrl)
                    .error(R.drawable.product_erhu2)
                    .into(avatarImage);
        }
    }

    @Override
    public void onHttpSucceed(int requestType) {
        // Request types arrive as ordinals of CONST.HttpRequestType, so they are compared against
        // each constant's ordinal.
        if (requestType == CONST.HttpRequestType.cart_selling.ordinal()) {
            if (cartRequest.getCart().getCartQty() != null) {
                cartBadge.setBadgeNumber(cartRequest.getCart().getCartQty().intValue());
            }
        } else if (requestType == CONST.HttpRequestType.cart_add.ordinal()) {
            showAddCartAnimation(addCartText);
        } else if (requestType == CONST.HttpRequestType.sale_variety_load.ordinal()) {
            if (!saleRequest.getVarietyList().isEmpty()) {
                // The listener looks the variety list up again at selection time and passes the
                // chosen entry to updateSelling.
                sellingVarietyPicker = buildOptionsPicker(saleRequest.getVarietyList(), (options1, options2, options3, v) -> {
                    updateSelling(saleRequest.getVarietyList().get(options1));
                });
            }
        } else if (requestType == CONST.HttpRequestType.sale_recommend_load.ordinal()) {
            // Stops the pull spinner before rebuilding, covering both a pull and the initial load.
            refreshLayout.setRefreshing(false);
            int colCount = 3;
            // Four columns when the count divides by four, otherwise three. For example, 8 items
            // give two rows of four, and 6 give two rows of three; an empty list also divides by
            // four.
            if (saleRequest.getSaleList().size() % 4 == 0) {
                colCount = 4;
            }

            sellRecommendLayout.removeAllViews();
            sellRecommendLayout.setColumnCount(colCount);
            for (int i = 0; i < saleRequest.getSaleList().size(); i++) {
                // Items fill the grid row by row: with 4 columns, index 5 lands in row 1, column
                // 1.
                int row = i / colCount;
                int col = i % colCount;
                updateSaleRecommend(sellRecommendLayout, saleRequest.getSaleList().get(i), col, row, colCount);
            }
        }
    }

    /**
     * A failed request leaves the screen as it was, with the pull's spinner stopped.
     */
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

    /**
     * Success callbacks that carry a payload are left empty, so results delivered through them
     * change nothing on this screen.
     */
    @Override
    public void onHttpSucceed(int requestType, String result) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray result) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject result) {
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }
}
