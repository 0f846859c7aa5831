/*
 * Builds a home screen with a fixed image banner, shortcut entries that open other activities,
 * rows of hot sale and rent items, and a map that cannot be touched and marks shop locations.
 * Every resume posts a refresh 500 ms later, and a pull gesture starts one at once; a refresh
 * shows the spinner and fires two requests, one for sale and rent items and one for shops. Both
 * requests report back through the OnHttpResponseListener callbacks, which rebuild the item views
 * or redraw the shop markers and hide the spinner. The map view's lifecycle calls are forwarded
 * from onResume, onPause and onDestroyView.
 */
package com.fenrarex.musicity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.fenrarex.easybanner.EasyBanner;
import com.fenrarex.musicity.App;
import com.fenrarex.musicity.FeaturesActivity;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.EventLiveActivity;
import com.fenrarex.musicity.activity.ExchangeActivity;
import com.fenrarex.musicity.activity.GroupBuyViewActivity;
import com.fenrarex.musicity.activity.RepairActivity;
import com.fenrarex.musicity.model.BannerData;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.Selling;
import com.fenrarex.musicity.model.Shop;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleSaleRequest;
import com.fenrarex.musicity.network.KalleShopRequest;
import com.fenrarex.musicity.network.util.ToastUtil;
import com.fenrarex.musicity.util.MapUtil;
import com.fenrarex.musicity.util.ViewUtils;
import com.brinenia.picker.OptionsPickerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class FragmentHome extends Fragment implements View.OnClickListener, KalleBase.OnHttpResponseListener {
    private EasyBanner startBanner;

    private GridLayout saleHotLayout;
    private LinearLayout rentHotLayout;

    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private LinearLayout allFeatureLayout;
    private LinearLayout groupBuyLayout;
    private LinearLayout eventLiveLayout;
    private MapView locationMapView;
    private BaiduMap baiduMap;

    /**
     * Built in onCreateView from the navigation app names; picking an entry passes its index to
     * launchNavigation.
     */
    private OptionsPickerView<String> navigationAppPicker;
    /**
     * The order of this resource array must match the option indices 0, 1 and 2 that
     * launchNavigation branches on.
     */
    private String[] navigationApps;

    /**
     * Each request keeps the lists it fetched; buildDataViews and onHttpSucceed read them back
     * from the request after a success callback.
     */
    private KalleSaleRequest saleRequest;
    private KalleShopRequest shopRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        navigationApps = getResources().getStringArray(R.array.navigation_app_array);
        // options1 is the index of the chosen entry, because setPicker gets a single list and the
        // picker has one level.
        this.navigationAppPicker = buildOptionsPicker(navigationApps, (options1, options2, options3, v) -> {
            launchNavigation(options1);
        });

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        // Lets the spinner scale in, and stops it 400 px from the top.
        this.refreshLayout.setProgressViewEndTarget(true, 400);
        // Converts 200 dp to pixels, so on a screen with density 3 the user must pull 600 px to
        // start a refresh.
        this.refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));

        this.startBanner = view.findViewById(R.id.summary_banner);

        view.findViewById(R.id.launch_exchange_text).setOnClickListener(this);
        view.findViewById(R.id.launch_repair_text).setOnClickListener(this);
        this.allFeatureLayout = view.findViewById(R.id.all_features_layout);
        this.allFeatureLayout.setOnClickListener(this);
        this.groupBuyLayout = view.findViewById(R.id.group_buy_layout);
        this.groupBuyLayout.setOnClickListener(this);
        this.eventLiveLayout = view.findViewById(R.id.event_live_layout);
        this.eventLiveLayout.setOnClickListener(this);

        this.saleHotLayout = view.findViewById(R.id.sale_hot_layout);
        this.rentHotLayout = view.findViewById(R.id.rent_hot_layout);


        locationMapView = view.findViewById(R.id.location_map_view);
        // 隐藏缩放控件，去掉百度缩放控件
        locationMapView.setClickable(false);
        locationMapView.showZoomControls(false);
        locationMapView.showScaleControl(false);
        locationMapView.setZoomControlsPosition(new Point(150, 60));

        // Child index 1 is hidden only when it is an image or a zoom control, so any other layout
        // of the map view leaves it as it is.
        View mapImageView = locationMapView.getChildAt(1);
        if (mapImageView instanceof ImageView || mapImageView instanceof ZoomControls) {
            mapImageView.setVisibility(View.INVISIBLE);
        }

        baiduMap = locationMapView.getMap();
        // 设置地图类型为普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 禁用所有手势
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        baiduMap.setBaiduHeatMapEnabled(false);

        // Reads the Shop that onHttpSucceed stored under the "info" key and shows its company
        // name.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                Shop shop = (Shop) bundle.getSerializable("info");
                if (shop != null) {
                    ToastUtil.show(shop.getCompanyName());
                }
                // Returning true consumes the click, so the map takes no action of its own for the
                // marker.
                return true;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.baidu.mapapi.model.LatLng latLng) {

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

        // Must run after startBanner is looked up above.
        initializeBanner();

        // The requests are created and given this fragment as listener before the refresh listener
        // is set, so a pull can never reach a null request.
        this.saleRequest = new KalleSaleRequest(getContext());
        saleRequest.setResponseListener(this);

        this.shopRequest = new KalleShopRequest(getContext());
        shopRequest.setResponseListener(this);

        this.refreshListener = () -> fetchRefresh(true);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * The spinner is shown only if it is not already showing, since a pull gesture shows it first.
     * It is hidden again by whichever success or failure callback arrives for either request.
     */
    private void fetchRefresh(boolean pullToRefresh) {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // Both loads start together and may finish in either order; each success callback handles
        // only its own request type.
        saleRequest.loadSaleHot();
        shopRequest.loadShop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's lifecycle calls forwarded to it.
        locationMapView.onResume();

        if (getView() != null) {
            // Posted to the view, so the refresh runs 500 ms after resume; nothing is posted while
            // there is no view.
            getView().postDelayed(() -> {
                fetchRefresh(false);
            }, 500);
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment itself.
        locationMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clears the markers and drops the listeners. Both listeners are anonymous inner classes
        // that hold this fragment, so the map would otherwise keep it after its view is gone. The
        // map itself is destroyed.
        baiduMap.clear();
        baiduMap.setOnMarkerClickListener(null);
        baiduMap.setOnMapClickListener(null);
        locationMapView.onDestroy();
        super.onDestroyView();
    }

    private void initializeBanner() {

        // Four local drawables, each with a caption, make up the banner.
        List<BannerData> bannerList = new ArrayList<>();
        bannerList.add(new BannerData(R.drawable.slide_1, "第一个图片文案"));
        bannerList.add(new BannerData(R.drawable.slide_2, "第二个图片文案"));
        bannerList.add(new BannerData(R.drawable.slide_3, "第三个图片文案"));
        bannerList.add(new BannerData(R.drawable.slide_4, "第四个图片文案"));

        //设置点击事件
        startBanner.setOnItemClickListener((easyBanner, bannerData, imageView, position) ->
                Toast.makeText(getContext(), "点击了第" + (position + 1) + "图片", Toast.LENGTH_SHORT).show());

        //设置图片加载器
        startBanner.loadImage((easyBanner, bannerData, imageView, position) -> {
            // Glide.with needs a context, so nothing loads once the fragment is detached.
            if (bannerData instanceof BannerData && getContext() != null) {
                BannerData banner = (BannerData) bannerData;

                // A banner's image may be a String path or a resource id; strings are resolved as
                // the upload base plus the large-media path.
                if (banner.getBannerUrl() instanceof String) {
                    String url = CONST.url_upload + CONST.getLargeMediaUrl((String) banner.getBannerUrl());
                    Glide.with(getContext()).load(url)
                            .placeholder(R.drawable.slide_1)//加载中占位符
                            .error(R.drawable.slide_1)//图片加载失败显示图片
                            .into((ImageView) imageView);//图片显示在哪里
                } else {
                    // Any banner value that is not a String is cast to Integer and loaded as a
                    // drawable resource.
                    int resId = (Integer) banner.getBannerUrl();
                    Glide.with(getContext()).load(resId)
                            .placeholder(R.drawable.slide_1)//加载中占位符
                            .error(R.drawable.slide_1)//图片加载失败显示图片
                            .into((ImageView) imageView);//图片显示在哪里
                }

            }
        });

        // Data is set last, after the click listener and image loader are in place.
        startBanner.setBannerData(bannerList);

    }

    /**
     * option comes from the picker, 0 to 2; any other value, or a missing map app, ends the method
     * with no action.
     */
    private void launchNavigation(int option) {
        if (getContext() == null) {
            return;
        }

        // The fixed target is passed unchanged to the first app and converted with BD09ToGCJ02
        // before it goes to the other two.
        com.fenrarex.musicity.model.LatLng targetLatLon = new com.fenrarex.musicity.model.LatLng(40.048253, 116.299827);
        if (option == 0) {
            if (MapUtil.haveBaiduMap(getContext())) {
                MapUtil.openBaiduMap(getContext(), targetLatLon, "北京市海淀区北京市海淀区政务服务中心");
            }
        } else if (option == 1) {
            targetLatLon = MapUtil.BD09ToGCJ02(targetLatLon);
            if (MapUtil.haveGaodeMap(getContext())) {
                MapUtil.openGaodeMap(getContext(), targetLatLon, "北京市海淀区北京市海淀区政务服务中心");
            }
        } else if (option == 2) {
            targetLatLon = MapUtil.BD09ToGCJ02(targetLatLon);
            if (MapUtil.haveTencentMap(getContext())) {
                MapUtil.openTencentMap(getContext(), targetLatLon, "北京市海淀区北京市海淀区政务服务中心");
            }
        }
    }

    /**
     * Clears both containers, then adds one view per item in list order. After removeAllViews the
     * tag lookup in the build methods can only find a view added earlier in the same pass, so two
     * items with the same selling id share one view and the later item's text wins.
     */
    private void buildDataViews() {
        this.saleHotLayout.removeAllViews();
        this.rentHotLayout.removeAllViews();

        // Each rent item has weight 1 against a sum of 3, so three items fill the row, while two
        // items take two thirds of it.
        this.rentHotLayout.setWeightSum(3);

        for (int i = 0; i < saleRequest.getSaleList().size(); i++) {
            Selling selling = saleRequest.getSaleList().get(i);
            buildSaleView(this.saleHotLayout, selling);
        }

        for (int i = 0; i < saleRequest.getRentList().size(); i++) {
            Selling selling = saleRequest.getRentList().get(i);
            buildRentView(this.rentHotLayout, selling);
        }
    }

    /**
     * Reuses a child tagged with the item's selling id or inflates a new one, then fills in name,
     * price and first image.
     */
    private void buildSaleView(GridLayout parent, Selling selling) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        View view = parent.findViewWithTag(selling.getSellingId());
        if (view == null) {
            view = View.inflate(getContext(), R.layout.layout_home_sale_item, null);

            // The grid shares its width out by column weight.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // With width 0 the column weight alone sets each cell's width.
            lp.width = 0;
            lp.leftMargin = ViewUtils.dp2px(2);
            lp.rightMargin = ViewUtils.dp2px(2);
            view.setTag(selling.getSellingId());
            parent.addView(view, lp);
        }

        TextView nameText = view.findViewById(R.id.product_name_text);
        nameText.setText(selling.getProductName());

        TextView priceText = view.findViewById(R.id.product_price_text);
        // A positive special price wins over the normal price; for example special 0 and normal
        // 120 shows 120. If neither price is positive, the text is left as it was.
        if (selling.getSpecialPrice() != null && selling.getSpecialPrice().compareTo(BigDecimal.ZERO) > 0) {
            priceText.setText(getString(R.string.label_product_sale_price, selling.getSpecialPrice()));
        } else if (selling.getNormalPrice() != null && selling.getNormalPrice().compareTo(BigDecimal.ZERO) > 0) {
            priceText.setText(getString(R.string.label_product_sale_price, selling.getNormalPrice()));
        }

        // Loads the middle-size version of the first title image, falling back to a local drawable
        // on error; with no images the image view is not touched.
        if (!selling.getTitleImages().isEmpty()) {
            ImageView imageView = view.findViewById(R.id.product_avatar_image);
            String avatarUrl = CONST.url_upload + CONST.getMiddleMediaUrl(selling.getTitleImages().get(0));
            Glide.with(context).load(avatarUrl).error(R.drawable.product_erhu2).into(imageView);
        }
    }

    /**
     * Same reuse-by-tag rule as buildSaleView, but the item goes into the horizontal rent row.
     */
    private void buildRentView(LinearLayout parent, Selling selling) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        View view = parent.findViewWithTag(selling.getSellingId());
        if (view == null) {
            view = View.inflate(getContext(), R.layout.layout_home_rent_item, null);

            // Width 0 with weight 1 gives each rent item an equal share of the row's weight sum.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.leftMargin = ViewUtils.dp2px(2);
            lp.rightMargin = ViewUtils.dp2px(2);

            view.setTag(selling.getSellingId());
            parent.addView(view, lp);
        }

        TextView nameText = view.findViewById(R.id.product_name_text);
        nameText.setText(selling.getProductName());

        TextView quantityText = view.findViewById(R.id.rent_quantity_text);
        // The quantity line is hidden when the quantity is null, zero or negative.
        if (selling.getRentQty() != null && selling.getRentQty().compareTo(BigDecimal.ZERO) > 0) {
            quantityText.setText(getString(R.string.label_product_rent_quantity, selling.getRentQty()));
        } else {
            quantityText.setVisibility(View.GONE);
        }

        TextView priceText = view.findViewById(R.id.rent_price_text);
        if (selling.getRentPrice() != null && selling.getRentPrice().compareTo(BigDecimal.ZERO) > 0) {
            // The price string is formatted from both the rent price and its price type; it is
            // hidden when the price is null or not positive.
            priceText.setText(getString(R.string.label_product_rent_price, selling.getRentPrice(), selling.getRentPriceType()));
        } else {
            priceText.setVisibility(View.GONE);
        }

        if (!selling.getTitleImages().isEmpty()) {
            ImageView imageView = view.findViewById(R.id.product_avatar_image);
            String avatarUrl = CONST.url_upload + CONST.getMiddleMediaUrl(selling.getTitleImages().get(0));
            Glide.with(context).load(avatarUrl).error(R.drawable.product_erhu2).into(imageView);
        }
    }

    /**
     * Builds a one-level, non-cyclic picker over the given strings and wires the listener for the
     * chosen index.
     */
    private OptionsPickerView<String> buildOptionsPicker(String[] options, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView<String> optionsPickerView = new OptionsPickerView.Builder<>(getContext(), listener)
                .setCyclic(false, false, false)
                .build();
        optionsPickerView.setPicker(Arrays.asList(options));//一级选择器

        return optionsPickerView;
    }

    @Override
    public void onClick(View v) {
        // Each shortcut id opens its own activity; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.all_features_layout:
                startActivity(new Intent(getContext(), FeaturesActivity.class));
                break;
            case R.id.event_live_layout:
                startActivity(new Intent(getContext(), EventLiveActivity.class));
                break;
            case R.id.group_buy_layout:
                startActivity(new Intent(getContext(), GroupBuyViewActivity.class));
                break;
            case R.id.launch_exchange_text:
                startActivity(new Intent(getContext(), ExchangeActivity.class));
                break;
            case R.id.launch_repair_text:
                startActivity(new Intent(getContext(), RepairActivity.class));
                break;
        }
    }

    @Override
    public void onHttpSucceed(int requestType) {
        // Request types are compared by the ordinal of the matching CONST.HttpRequestType value.
        if (requestType == CONST.HttpRequestType.sale_hot_load.ordinal()) {
            if (getActivity() != null) {
                // The work goes to App.pool and then straight back to the UI thread, where the
                // item views are rebuilt and the spinner is hidden.
                App.pool.execute(() -> {
                    getActivity().runOnUiThread(() -> {
                        buildDataViews();
                        refreshLayout.setRefreshing(false);
                    });
                });
            }
        } else if (requestType == CONST.HttpRequestType.shop_load.ordinal()) {
            // Old markers are removed first, so only the shops from this response remain.
            baiduMap.clear();

            LatLng point;
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            // The zoom is fixed at 5 and the target is reset for each shop, so the map centres on
            // the last shop in the list; with shops A then B it centres on B.
            mapStatusBuilder.zoom(5.0f);

            // With no shops the map stays cleared and its position is not changed, but the spinner
            // is still hidden below.
            if (!shopRequest.getShopList().isEmpty()) {
                for (Shop shop : shopRequest.getShopList()) {
                    point = new LatLng(shop.getLatitude(), shop.getLongitude());
                    mapStatusBuilder.target(point);

                    // Each marker's icon is a TextView holding the shop's short name, turned into
                    // a bitmap.
                    TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_location, null);
                    view.setText(shop.getShortName());

                    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
                    MarkerOptions option = new MarkerOptions()
                            .position(point)
                            .icon(markerIcon)
                            .anchor(0.05f, 1f);

                    Marker marker = (Marker) baiduMap.addOverlay(option);

                    //配置覆盖物点击信息
                    Bundle bundle = new Bundle();
                    // The marker click listener reads the shop back from this bundle under the
                    // same key.
                    bundle.putSerializable("info", shop);
                    marker.setExtraInfo(bundle);
                }

                //设置地图状态
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
            }

            refreshLayout.setRefreshing(false);
        }

    }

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

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {

    }

    @Override
    public void onHttpFailed(int requestType) {
        // Any failed request hides the spinner, whichever of the two it was.
        refreshLayout.setRefreshing(false);
    }

}
