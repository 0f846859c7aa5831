/*
 * Shows the shops from a shop request as labelled markers on a Baidu map, inside a pull-to-refresh
 * page of a stepper. A load starts on each pull and half a second after each resume. The response
 * listener then clears the map, adds one marker per shop with the Shop stored in its extra bundle,
 * and moves the camera. Tapping a marker opens a picker of navigation apps, and the chosen row
 * starts navigation to one fixed coordinate. The fragment's resume, pause and view-destroy calls
 * are forwarded to the map view.
 */
package com.fenrarex.musicity.fragment.repair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.Shop;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleShopRequest;
import com.fenrarex.musicity.util.MapUtil;
import com.brinenia.picker.OptionsPickerView;

import ivb.com.materialstepper.StepperFragment;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRepairStep1 extends StepperFragment implements KalleBase.OnHttpResponseListener {
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private MapView locationMapView;
    private BaiduMap baiduMap;

    private OptionsPickerView<String> navigationAppPicker;
    private String[] navigationApps;

    /**
     * Created in onCreateView with this fragment as its listener, so its results arrive in the
     * onHttpSucceed and onHttpFailed overloads below; after a load it also holds the shop list
     * that is read back.
     */
    private KalleShopRequest shopRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // launchNavigation treats rows 0, 1 and 2 as Baidu, Gaode and Tencent, so the order of
        // this array has to match that mapping.
        navigationApps = getResources().getStringArray(R.array.navigation_app_array);
        // The picker has a single column, so only options1, the picked row, is used.
        navigationAppPicker = buildOptionsPicker(navigationApps, (options1, options2, options3, v) -> launchNavigation(options1));
        shopRequest = new KalleShopRequest(getContext());
        shopRequest.setResponseListener(this);
        return inflater.inflate(R.layout.fragment_repair_step1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The spinner scales while it drops and stops 400 pixels from the top.
        refreshLayout.setProgressViewEndTarget(true, 400);
        // The pull distance is 200 dp in pixels: with density 3.0 the user must drag 600 px before
        // a refresh fires.
        refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));
        refreshLayout.setOnRefreshListener(() -> fetchRefresh(true));

        locationMapView = view.findViewById(R.id.location_map_view);
        locationMapView.setClickable(false);
        locationMapView.showZoomControls(true);
        locationMapView.showScaleControl(true);

        // Only the child at index 1 is checked. If it is an ImageView or ZoomControls it is made
        // invisible, which hides it but keeps its space in the layout; any other view type there
        // stays shown.
        View mapChild = locationMapView.getChildAt(1);
        if (mapChild instanceof ImageView || mapChild instanceof ZoomControls) {
            mapChild.setVisibility(View.INVISIBLE);
        }
        baiduMap = locationMapView.getMap();
        // 普通地图模式
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 手势操作的相关设置
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);
        // 设置百度地图热力图是否可用
        baiduMap.setBaiduHeatMapEnabled(false);
        // 对 marker 添加点击相应事件
        baiduMap.setOnMarkerClickListener(marker -> {
            Bundle bundle = marker.getExtraInfo();
            Shop shop = (Shop) bundle.getSerializable("info");
            navigationAppPicker.show();
            return true;
        });
        // 设置在地图上点击时的响应, 点击地图上的 poi 兴趣点如学校银行等
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.baidu.mapapi.model.LatLng latLng) {
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
    }

    /**
     * Builds a picker over the given strings with no looping in any column; the callers here read
     * only the first index of the selection.
     */
    private OptionsPickerView<String> buildOptionsPicker(String[] dataSource, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        OptionsPickerView<String> pickerView = new OptionsPickerView.Builder<>(getContext(), onOptionsSelectListener)
                .setCyclic(false, false, false)
                .build();
        pickerView.setPicker(Arrays.asList(dataSource));
        return pickerView;
    }

    /**
     * Navigates to one fixed point held in BD09 coordinates. Index 0 passes it to Baidu as is,
     * while 1 and 2 first convert it to GCJ-02 for Gaode and Tencent. A detached fragment (null
     * context), an app that is not installed or any other index does nothing and shows no message.
     */
    private void launchNavigation(int index) {
        if (getContext() == null) {
            return;
        }
        com.fenrarex.musicity.model.LatLng shopLocation = new com.fenrarex.musicity.model.LatLng(30.289595, 120.136131);
        if (index == 0) {
            if (MapUtil.haveBaiduMap(getContext())) {
                MapUtil.openBaiduMap(getContext(), shopLocation, "示例商店");
            }
        } else if (index == 1) {
            com.fenrarex.musicity.model.LatLng gcjLocation = MapUtil.BD09ToGCJ02(shopLocation);
            if (MapUtil.haveGaodeMap(getContext())) {
                MapUtil.openGaodeMap(getContext(), gcjLocation, "示例商店");
            }
        } else if (index == 2) {
            com.fenrarex.musicity.model.LatLng gcjLocation = MapUtil.BD09ToGCJ02(shopLocation);
            if (MapUtil.haveTencentMap(getContext())) {
                MapUtil.openTencentMap(getContext(), gcjLocation, "示例商店");
            }
        }
    }

    @Override
    public boolean onNextButtonHandler() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs its onResume, onPause and onDestroy paired with the fragment's own
        // lifecycle calls.
        locationMapView.onResume();

        if (getView() != null) {
            // Posted half a second after each resume, so the shops are fetched again every time
            // the page returns; posting to the view runs the load on the UI thread.
            getView().postDelayed(() -> {
                fetchRefresh(false);
            }, 500);
        }
    }

    @Override
    public void onPause() {
        locationMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        locationMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Turns the spinner on unless a pull gesture already did, then asks for the shop list. The
     * spinner is turned off by a shop_load success or by any failure.
     */
    private void fetchRefresh(boolean pullToRefresh) {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        shopRequest.loadShop();
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpSucceed(int requestType, String response) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject response) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray response) {
    }

    /**
     * Only a shop_load result is handled; other request types leave the map and the spinner as
     * they are.
     */
    @Override
    public void onHttpSucceed(int requestType) {
        if (requestType == CONST.HttpRequestType.shop_load.ordinal()) {
            // Clearing first removes the previous markers, so repeated refreshes do not stack
            // duplicates.
            baiduMap.clear();
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(5);
            // With an empty list the map stays cleared and the camera does not move.
            if (!shopRequest.getShopList().isEmpty()) {
                for (Shop shop : shopRequest.getShopList()) {
                    LatLng target = new LatLng(shop.getLatitude(), shop.getLongitude());
                    // The target is overwritten on each pass, so the camera ends centred on the
                    // last shop in the list at zoom 5. With shops A then B it moves to B.
                    builder.target(target);

                    //构建Marker图标
                    TextView markerLabel = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_location, null);
                    markerLabel.setText(shop.getShortName());
                    // The anchor below places the position 5% in from the icon's left edge and at
                    // its bottom, so the label sits above and to the right of the point.
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerLabel);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(target)
                            .icon(bitmap)
                            .anchor(0.05f, 1f);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) baiduMap.addOverlay(option);
                    // The Shop is attached under "info", the key the marker click listener reads
                    // back.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", shop);
                    marker.setExtraInfo(bundle);
                }
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
                baiduMap.setMapStatus(update);
            }
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onHttpFailed(int requestType) {
        // Any failed request stops the spinner, whatever its type.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }
}
