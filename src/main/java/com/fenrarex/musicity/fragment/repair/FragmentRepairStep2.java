/*
 * Shows one sale's product page in a stepper. A request for a fixed sale id starts when the view
 * is created and again on each pull, and the JSON reply is parsed into a Selling that fills the
 * banner, prices, texts and detail images. Scrolling fades in the toolbar background and the tab
 * indicator over the banner's measured height, and the four tabs are paired with four content
 * sections. Tapping the shop address opens a navigation-app picker aimed at a fixed coordinate.
 * The add-to-cart button sends a user with no stored id to the login screen.
 */
package com.fenrarex.musicity.fragment.repair;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.fenrarex.musicity.activity.ui.login.LoginActivity;
import com.fenrarex.musicity.model.BannerData;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.LatLng;
import com.fenrarex.musicity.model.Selling;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleSaleRequest;
import com.fenrarex.musicity.util.MapUtil;
import com.fenrarex.musicity.util.ViewUtils;
import com.fenrarex.musicity.view.ResizableImageView;
import com.fenrarex.musicity.view.ScrollViewIndicator;
import com.brinenia.picker.OptionsPickerView;

import ivb.com.materialstepper.StepperFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRepairStep2 extends StepperFragment implements NestedScrollView.OnScrollChangeListener, KalleBase.OnHttpResponseListener, View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;

    private ScrollViewIndicator scrollViewIndicator;
    private RelativeLayout toolbarLayout;
    private NestedScrollView scrollView;
    private LinearLayout shopAddressLayout;


    private EasyBanner productBanner;

    private ImageView toolbarBackImage;
    private ImageView toolbarShareImage;
    private ImageView toolbarMenuImage;

    private LinearLayout specialPriceLayout;
    private LinearLayout normalPriceLayout;

    private TextView specialPriceText;
    private TextView normalPriceText;

    /**
     * Stays 0 until the banner's first layout. While it is 0, any downward scroll takes the fully
     * opaque branch of onScrollChange instead of dividing by it.
     */
    private int bannerHeight = 0;

    private TextView productNameText;
    private TextView productGiftText;
    private TextView productDescText;
    private LinearLayout detailContainerLayout;

    private TextView addCartText;
    private TextView addOrderText;

    private OptionsPickerView<String> navigationAppPicker;
    private String[] navigationApps;

    /** The sale this step shows; the first load and each pull ask for it. */
    private static final String SALE_ID = "266155184634204160";

    /**
     * Its replies arrive in the callback overloads below; only the JSONObject overload fills the
     * page.
     */
    private KalleSaleRequest saleRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        navigationApps = getResources().getStringArray(R.array.navigation_app_array);
        navigationAppPicker = buildOptionsPicker(navigationApps, (options1, options2, options3, v) -> launchNavigation(options1));

        saleRequest = new KalleSaleRequest(getContext());
        saleRequest.setResponseListener(this);

        // The first load starts before the layout is inflated; its reply is applied through the
        // views bound in onViewCreated.
        saleRequest.openSale(SALE_ID);

        return inflater.inflate(R.layout.fragment_repair_step2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setProgressViewEndTarget(true, 400);
        refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));
        // A pull asks for the same sale again; the reply or the failure callback turns the spinner
        // off.
        refreshLayout.setOnRefreshListener(() -> saleRequest.openSale(SALE_ID));

        scrollViewIndicator = view.findViewById(R.id.indicator);
        // The tab indicator starts fully transparent and becomes visible only as onScrollChange
        // raises its alpha.
        scrollViewIndicator.setAlpha(0);
        scrollView = view.findViewById(R.id.scroll_view);
        toolbarLayout = view.findViewById(R.id.toolbar_layout);

        shopAddressLayout = view.findViewById(R.id.shop_address_layout);
        shopAddressLayout.setOnClickListener(this);

        productBanner = view.findViewById(R.id.product_banner);

        toolbarBackImage = view.findViewById(R.id.toolbar_back_image);
        toolbarShareImage = view.findViewById(R.id.toolbar_share_image);
        toolbarMenuImage = view.findViewById(R.id.toolbar_menu_image);

        specialPriceLayout = view.findViewById(R.id.special_price_layout);
        normalPriceLayout = view.findViewById(R.id.normal_price_layout);

        specialPriceText = view.findViewById(R.id.special_price_text);
        normalPriceText = view.findViewById(R.id.normal_price_text);

        productNameText = view.findViewById(R.id.product_name_text);
        productGiftText = view.findViewById(R.id.product_gift_text);
        productDescText = view.findViewById(R.id.product_desc_text);

        addCartText = view.findViewById(R.id.add_cart_text);
        addCartText.setOnClickListener(this);
        addOrderText = view.findViewById(R.id.add_order_text);
        addOrderText.setOnClickListener(this);

        detailContainerLayout = view.findViewById(R.id.detail_content_layout);

        // Runs after productBanner is bound, because the layout listener it adds is attached to
        // the banner.
        initListener();

        LinearLayout productIntroduceLayout = view.findViewById(R.id.product_introduce_layout);
        LinearLayout productCommentLayout = view.findViewById(R.id.product_comment_layout);
        LinearLayout productDetailLayout = view.findViewById(R.id.product_detail_layout);
        LinearLayout productRecommendLayout = view.findViewById(R.id.product_recommend_layout);

        // Labels and section views are paired by position, so both lists must keep the same length
        // and order: the third label selects the third view, the detail section.
        List<String> tabList = new ArrayList<>();
        tabList.add("商品");
        tabList.add("评价");
        tabList.add("详情");
        tabList.add("推荐");

        List<View> viewList = new ArrayList<>();
        viewList.add(productIntroduceLayout);
        viewList.add(productCommentLayout);
        viewList.add(productDetailLayout);
        viewList.add(productRecommendLayout);

        scrollViewIndicator.setScrollView(scrollView, this, tabList, viewList);

    }

    /**
     * Wraps each title image URL in a BannerData with an empty second value and wires the click
     * and image-loading callbacks. The list is handed over last, after the loader is set.
     */
    private void initializeBanner(Selling selling) {
        List<BannerData> list = new ArrayList<>();
        for (String url : selling.getTitleImages()) {
            list.add(new BannerData(url, ""));
        }
        productBanner.setOnItemClickListener((banner, item, view, position) -> {
            // position is zero-based, so tapping the first image reports 1.
            Toast.makeText(getContext(), "点击了第" + (position + 1) + "图片", Toast.LENGTH_SHORT).show();
        });

        productBanner.loadImage((banner, item, view, position) -> {
            if (item instanceof BannerData) {
                BannerData bannerData = (BannerData) item;
                // String values are server paths, expanded with the upload base and the
                // large-media form. Any other value is cast to an Integer and loaded as a drawable
                // resource id. In both cases slide_1 shows while loading and on error.
                if (bannerData.getBannerUrl() instanceof String) {
                    String imageUrl = CONST.url_upload + CONST.getLargeMediaUrl((String) bannerData.getBannerUrl());
                    Glide.with(FragmentRepairStep2.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.slide_1)
                            .error(R.drawable.slide_1)
                            .into((ImageView) view);
                } else {
                    int res = (Integer) bannerData.getBannerUrl();
                    Glide.with(FragmentRepairStep2.this)
                            .load(res)
                            .placeholder(R.drawable.slide_1)
                            .error(R.drawable.slide_1)
                            .into((ImageView) view);
                }
            }
        });
        productBanner.setBannerData(list);
    }

    /**
     * Replaces the page content from one parsed Selling. Each call rebuilds the banner and the
     * detail list, so a refresh replaces what the previous reply showed.
     */
    private void updateView(Selling selling) {
        initializeBanner(selling);
        // compareTo ignores scale, so a special price of 0.00 counts as zero, which equals would
        // not. A zero special price means no discount: the normal-price row is hidden and the
        // normal price goes into the special-price text. For example, normal 99.00 with special 0
        // shows only 99.00.
        if (selling.getSpecialPrice().compareTo(BigDecimal.ZERO) == 0) {
            normalPriceLayout.setVisibility(View.GONE);
            // toPlainString avoids scientific notation, so a value stored as 1E+2 shows as 100.
            specialPriceText.setText(selling.getNormalPrice().toPlainString());
        } else {
            normalPriceLayout.setVisibility(View.VISIBLE);
            normalPriceText.setText(selling.getNormalPrice().toPlainString());
            specialPriceText.setText(selling.getSpecialPrice().toPlainString());
        }
        productNameText.setText(selling.getProductName());
        productGiftText.setText(selling.buildAccessoryDescription());
        productDescText.setText(selling.getDescription());
        // Cleared first, so detail images from an earlier reply are not kept above the new ones.
        detailContainerLayout.removeAllViews();
        for (String url : selling.getDetailImages()) {
            View itemView = View.inflate(getContext(), R.layout.layout_product_detail_item, null);
            ResizableImageView imageView = itemView.findViewById(R.id.product_detail_image);
            // Each item spans the container's width and takes its image's height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            String largeImageUrl = CONST.url_upload + CONST.getLargeMediaUrl(url);
            Glide.with(FragmentRepairStep2.this)
                    .load(largeImageUrl)
                    .placeholder(R.drawable.slide_1)
                    .error(R.drawable.slide_1)
                    .into(imageView);
            detailContainerLayout.addView(itemView, layoutParams);
        }
    }

    /**
     * Measures the banner once: the listener removes itself on its first callback, so later
     * layouts do not change bannerHeight. The fade range is the banner height plus 105 dp; a 600
     * px banner at density 2 gives 810 px.
     */
    private void initListener() {
        productBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                productBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bannerHeight = productBanner.getHeight() + ViewUtils.dp2px(105);
            }
        });
    }

    /**
     * A single-column, non-looping picker over the given strings; the select callback reads only
     * its first index.
     */
    private OptionsPickerView<String> buildOptionsPicker(String[] dataSource, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        OptionsPickerView<String> pickerView = new OptionsPickerView.Builder<>(getContext(), onOptionsSelectListener)
                .setCyclic(false, false, false)
                .build();
        pickerView.setPicker(Arrays.asList(dataSource));
        return pickerView;
    }

    /**
     * Uses the same fixed point and row mapping as the map step: row 0 passes the BD09 point to
     * Baidu, while rows 1 and 2 convert it to GCJ-02 first. A missing app or any other index does
     * nothing.
     */
    private void launchNavigation(int index) {
        LatLng shopLocation = new LatLng(30.289595, 120.136131);
        if (index == 0) {
            if (MapUtil.haveBaiduMap(getContext())) {
                MapUtil.openBaiduMap(getContext(), shopLocation, "示例商店");
            }
        } else if (index == 1) {
            LatLng gcjLocation = MapUtil.BD09ToGCJ02(shopLocation);
            if (MapUtil.haveGaodeMap(getContext())) {
                MapUtil.openGaodeMap(getContext(), gcjLocation, "示例商店");
            }
        } else if (index == 2) {
            LatLng gcjLocation = MapUtil.BD09ToGCJ02(shopLocation);
            if (MapUtil.haveTencentMap(getContext())) {
                MapUtil.openTencentMap(getContext(), gcjLocation, "示例商店");
            }
        }
    }

    /**
     * scrollY falls into three bands. At or above the top, the toolbar is clear and the indicator
     * hidden; past bannerHeight both are fully opaque; between the two, opacity grows linearly.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY <= 0) {
            toolbarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            scrollViewIndicator.setAlpha(0);
        } else if (scrollY <= bannerHeight) {
            // For example, bannerHeight 800 and scrollY 200 give scale 0.25 and alpha 63. The
            // toolbar is then about a quarter white, the indicator alpha is 63/255 and the icon
            // backgrounds fade to 192.
            float scale = (float) scrollY / bannerHeight;
            int alpha = (int) (255 * scale);
            toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            scrollViewIndicator.setAlpha(alpha / 255f);
            toolbarBackImage.getBackground().setAlpha(255 - alpha);
            toolbarShareImage.getBackground().setAlpha(255 - alpha);
            toolbarMenuImage.getBackground().setAlpha(255 - alpha);
            // Icons switch to the dark set while scrolling down and back to the light set while
            // scrolling up. An unchanged offset keeps them, and outside the middle band they are
            // not touched, so they keep whichever set was last applied.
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
            toolbarLayout.setBackgroundColor(Color.WHITE);
            scrollViewIndicator.setAlpha(1);
        }
    }

    @Override
    public boolean onNextButtonHandler() {
        return false;
    }

    @Override
    public void onHttpSucceed(int requestType) {
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpSucceed(int requestType, String response) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject response) {
        // A null body, or a page whose view is gone, is left unchanged. Each response fills a
        // fresh Selling.
        refreshLayout.setRefreshing(false);
        if (response != null && getView() != null) {
            Selling selling = new Selling();
            KalleSaleRequest.parseSelling(selling, response);
            updateView(selling);
        }
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray response) {
    }

    @Override
    public void onHttpFailed(int requestType) {
        // Any failure stops the spinner and leaves the content from the last reply in place.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }

    /**
     * Reads the stored user id, defaulting to an empty string. An empty or missing id opens the
     * login screen; a stored id leads to no further action here.
     */
    private void addToCart() {
        String userId = AppConfig.get().getString("userId", "");
        // 如果 userId 为空，提示用户登录
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the address row and the add-to-cart text; any other view id falls through
        // without action.
        switch (view.getId()) {
            case R.id.shop_address_layout:
                navigationAppPicker.show();
                break;
            case R.id.add_cart_text:
                addToCart();
                break;
        }
    }
}
