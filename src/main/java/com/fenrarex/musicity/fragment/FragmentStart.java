/*
 * Drives the home screen: a pull-to-refresh scroll page with a banner, a scrolling notice strip,
 * two copies of a shortcut bar, news, sale, rent, cabinet and live-event sections, and a static
 * map of shops. Loading starts on the first onResume after a view is created, or on a pull,
 * through the shared homeRequest object. Its home-load success callback rebuilds every data
 * section from the lists that object holds and repaints the map markers; that callback or any
 * failure stops the spinner. Taps on cards and shortcuts start other activities. Live tiles go
 * through the same request object and come back in the JSON success callback, which opens a
 * recorder or a player, while a marker tap shows the navigation-app picker whose choice ends in
 * launchNavigation.
 */
package com.fenrarex.musicity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.easybanner.EasyBanner;
import com.fenrarex.musicity.FeaturesActivity;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.EventLiveActivity;
import com.fenrarex.musicity.activity.ExchangeActivity;
import com.fenrarex.musicity.activity.GroupBuyViewActivity;
import com.fenrarex.musicity.activity.NewsActivity;
import com.fenrarex.musicity.activity.NewsListActivity;
import com.fenrarex.musicity.activity.ProductExperienceActivity;
import com.fenrarex.musicity.activity.RentListActivity;
import com.fenrarex.musicity.activity.RentViewActivity;
import com.fenrarex.musicity.activity.SearchActivity;
import com.fenrarex.musicity.activity.SellingViewActivity;
import com.fenrarex.musicity.activity.ShopListActivity;
import com.fenrarex.musicity.activity.StreamPlayActivity;
import com.fenrarex.musicity.model.BannerData;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.CabinetGoods;
import com.fenrarex.musicity.model.EventLive;
import com.fenrarex.musicity.model.News;
import com.fenrarex.musicity.model.NotifyItem;
import com.fenrarex.musicity.model.Selling;
import com.fenrarex.musicity.model.Shop;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleEventLiveRequest;
import com.fenrarex.musicity.network.KalleHomeRequest;
import com.fenrarex.musicity.network.util.ToastUtil;
import com.fenrarex.musicity.tramsform.GlideRoundTransformCenterCrop;
import com.fenrarex.musicity.util.DateUtil;
import com.fenrarex.musicity.util.MapUtil;
import com.fenrarex.musicity.util.ViewUtils;
import com.fenrarex.musicity.view.MyGridLayout;
import com.fenrarex.musicity.view.MyLinearLayout;
import com.fenrarex.musicity.view.ObservedNestedScrollView;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollAdapter;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollLayoutManager;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollView;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollViewItemClickListener;
import com.fenrarex.recording.Recorder;
import com.brinenia.picker.OptionsPickerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives its own clicks, scroll changes of the observed scroll view and request callbacks; the
 * request object reports back through the onHttpSucceed and onHttpFailed overloads, each compared
 * against the ordinal of a CONST.HttpRequestType value.
 */
public class FragmentStart extends FragmentBase
        implements View.OnClickListener, ObservedNestedScrollView.ScrollViewListener,
        KalleBase.OnHttpResponseListener {

    private static final String TAG = FragmentStart.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Guards the automatic first load: onViewCreated clears it and the first onResume afterwards
     * sets it and fetches, so later resumes of the same view do not reload, while a recreated view
     * loads again.
     */
    private boolean dataLoaded;

    private ObservedNestedScrollView scrollView;
    private LinearLayout searchLayout;
    /**
     * Two copies of the same shortcut bar: the main one scrolls with the content, and the fixed
     * one is shown or hidden by onScrollChanged once the main bar nears the top. Both get the same
     * click wiring, so onClick treats their buttons alike.
     */
    private View shortcutMainView;
    private View shortcutFixedView;

    private EasyBanner startBanner;

    private LinearLayout allFeatureLayout;

    private LinearLayout containerLayout;
    private MyLinearLayout recentNewsLayout;
    private MyLinearLayout saleHotLayout;
    private MyGridLayout rentHotLayout;
    private MyGridLayout cabinetLayout;
    private MyGridLayout liveGridLayout;

    private TextView rentMoreText;
    private TextView saleMoreText;
    private TextView newsMoreText;
    private TextView liveMoreText;

    /**
     * In-code list of eight accessory items for the cabinet grid; filled in onCreateView and laid
     * out four per row by buildDataViews.
     */
    private List<CabinetGoods> cabinetGoodsList;
    /**
     * Tag prefixes for sale and rent cards: a card's tag is the prefix plus its selling id, e.g.
     * "sell-42", so the lookup in buildSaleView or buildRentView matches only cards of its own
     * kind.
     */
    private static final String SellViewPrefix = "sell-";
    private static final String RentViewPrefix = "rent-";

    private LinearLayout mapLayout;
    private MapView locationMapView;
    private BaiduMap baiduMap;
    private OptionsPickerView<String> navigationAppPicker;
    /**
     * Labels for the navigation picker; their order matters because launchNavigation acts on the
     * selected index 0, 1 or 2.
     */
    private String[] navigationApps;

    /**
     * Shared request object: it performs the home load and the live calls, and holds the news,
     * sale, rent, live and shop lists that buildDataViews and onHttpSucceed read after a success.
     */
    private KalleHomeRequest homeRequest;

    private ActivityResultLauncher<Intent> liveStreamLauncher;
    /**
     * List index of the live event this user started; set in liveStart before the request so the
     * activity-result callback can close that same event.
     */
    private int livePosition;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt each time the view is created; buildDataViews reads it when the home load
        // succeeds.
        cabinetGoodsList = new ArrayList<>();
        cabinetGoodsList.add(new CabinetGoods("油松二胡码", "大世界商城", 88, 23, R.drawable.accessory_erhu_bridge));
        cabinetGoodsList.add(new CabinetGoods("碳化紫檀二胡码", "新世纪百货", 88, 23, R.drawable.accessory_erhu_bridge_1));
        cabinetGoodsList.add(new CabinetGoods("二胡弱音器", "大世界商城", 88, 23, R.drawable.accessory_erhu_sordine));
        cabinetGoodsList.add(new CabinetGoods("二胡白马尾弓", "大世界商城", 88, 23, R.drawable.accessory_erhu_stick));
        cabinetGoodsList.add(new CabinetGoods("二胡弦", "大世界商城", 88, 23, R.drawable.accessory_erhu_string));
        cabinetGoodsList.add(new CabinetGoods("古筝码", "大世界商城", 88, 23, R.drawable.accessory_guzheng_bridge));
        cabinetGoodsList.add(new CabinetGoods("古筝指甲", "大世界商城", 88, 23, R.drawable.accessory_guzheng_nail));
        cabinetGoodsList.add(new CabinetGoods("古筝弦钉", "大世界商城", 88, 23, R.drawable.accessory_guzheng_pin));

        navigationApps = getResources().getStringArray(R.array.navigation_app_array);
        // The picker callback forwards only the first-level index to launchNavigation, since
        // buildOptionsPicker supplies a single list of labels.
        navigationAppPicker = buildOptionsPicker(navigationApps, (options1, options2, options3, v) -> {
            launchNavigation(options1);
        });

        // attachToRoot is false so the fragment manager, not the inflater, adds the returned view
        // to the container.
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared on every view creation so that the next onResume performs the first load for
        // this view.
        dataLoaded = false;

        searchLayout = view.findViewById(R.id.toolbar_search_layout);
        searchLayout.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The spinner scales in and comes to rest 400 px from the top; a pull must travel 200 dp,
        // converted to pixels by density, before a refresh fires, e.g. 600 px at density 3.0.
        refreshLayout.setProgressViewEndTarget(true, 400);
        refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));

        scrollView = view.findViewById(R.id.scroll_view);
        // Scroll events feed onScrollChanged, which toggles the fixed shortcut bar.
        scrollView.setScrollViewListener(this);

        //===============================================
        //Content of Scroll View
        //===============================================
        shortcutMainView = view.findViewById(R.id.layout_shortcut_main);
        shortcutFixedView = view.findViewById(R.id.layout_shortcut_fixed);

        startBanner = view.findViewById(R.id.summary_banner);
        // Rounded outline with a 20 px corner radius; setClipToOutline below makes the banner's
        // content clip to it.
        startBanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 20.0f);
            }
        });
        startBanner.setClipToOutline(true);

        View groupBuyLayout = view.findViewById(R.id.group_buy_layout);
        groupBuyLayout.setOnClickListener(this);

        View eventLiveLayout = view.findViewById(R.id.event_live_layout);
        eventLiveLayout.setOnClickListener(this);

        // Both bars contain the same child ids, so each is wired separately; a tap in either
        // reaches the same onClick branch.
        initShortcutButtons(shortcutMainView);
        initShortcutButtons(shortcutFixedView);

        allFeatureLayout = view.findViewById(R.id.all_features_layout);
        allFeatureLayout.setOnClickListener(this);

        containerLayout = view.findViewById(R.id.container_layout);

        recentNewsLayout = view.findViewById(R.id.recent_news_layout);
        saleHotLayout = view.findViewById(R.id.sale_hot_layout);
        rentHotLayout = view.findViewById(R.id.rent_hot_layout);
        cabinetLayout = view.findViewById(R.id.cabinet_layout);
        liveGridLayout = view.findViewById(R.id.recent_live_layout);

        rentMoreText = view.findViewById(R.id.rent_more_text);
        saleMoreText = view.findViewById(R.id.sale_more_text);
        newsMoreText = view.findViewById(R.id.news_more_text);
        liveMoreText = view.findViewById(R.id.live_more_text);

        rentMoreText.setOnClickListener(this);
        saleMoreText.setOnClickListener(this);
        newsMoreText.setOnClickListener(this);
        liveMoreText.setOnClickListener(this);

        mapLayout = view.findViewById(R.id.map_layout);
        // Same 20 px rounded clip as the banner, applied to the frame around the map.
        mapLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 20.0f);
            }
        });
        mapLayout.setClipToOutline(true);

        locationMapView = view.findViewById(R.id.location_map_view);
        // The map serves as a static preview: clicks, zoom and scale controls and, further down,
        // all gestures are turned off, so tapping a marker is the interaction that remains.
        locationMapView.setClickable(false);
        locationMapView.showZoomControls(false);
        locationMapView.showScaleControl(false);
        locationMapView.setZoomControlsPosition(new Point(150, 60));

        // Hides the map view's second child when it is an image or zoom control; the index is
        // taken as it stands, and any other child type there stays visible.
        View child = locationMapView.getChildAt(1);
        if (child instanceof ImageView || child instanceof ZoomControls) {
            child.setVisibility(View.INVISIBLE);
        }

        baiduMap = locationMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        baiduMap.setBaiduHeatMapEnabled(false);

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(Marker marker) {
                // Reads the shop stored under "info" by onHttpSucceed when the marker was added;
                // returning true consumes the tap so the map does not handle it further.
                Bundle bundle = marker.getExtraInfo();
                Shop shop = (Shop) bundle.getSerializable("info");
                // The picker's selection leads to launchNavigation with the chosen app index.
                navigationAppPicker.show();
                return true;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件监听函数
             *
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
            }

            /**
             * 地图内 Poi 单击事件监听函数
             *
             * @param mapPoi 点击的 poi 信息
             */
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

        // The banner and notice strip use fixed in-code data and need no network response.
        initializeBanner();
        initializeNotification(view);

        // The request object is created after the views it fills are bound and gets this fragment
        // as its listener before any fetch can start in onResume.
        homeRequest = new KalleHomeRequest(getContext());
        homeRequest.setResponseListener(this);

        // A pull goes through the same fetch path as the first automatic load.
        refreshListener = () -> {
            fetchRefresh(true);
        };
        refreshLayout.setOnRefreshListener(refreshListener);

        // Registered during view creation, before the fragment is started, as the result API
        // requires. When the recorder activity returns RESULT_OK, the event at livePosition is
        // closed through the request object; any other result leaves it open.
        liveStreamLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                activityResult -> {
                    if (activityResult.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }
                    homeRequest.liveClose(livePosition);
                });
    }

    /**
     * Attaches this fragment as click listener to the seven shortcut buttons of one bar;
     * findViewById searches only inside the given bar, so the shared ids resolve to that bar's own
     * copies.
     */
    private void initShortcutButtons(View view) {
        view.findViewById(R.id.launch_exchange_layout)
                .setOnClickListener(this);
        view.findViewById(R.id.launch_repair_layout)
                .setOnClickListener(this);
        view.findViewById(R.id.launch_rent_layout)
                .setOnClickListener(this);
        view.findViewById(R.id.launch_experience_layout)
                .setOnClickListener(this);
        view.findViewById(R.id.other_features_layout)
                .setOnClickListener(this);
        view.findViewById(R.id.canvass_order_layout)
                .setOnClickListener(this);
        view.findViewById(R.id.live_stream_layout)
                .setOnClickListener(this);
    }

    /**
     * Starts the home request and shows the spinner. The pull flag does not change behaviour.
     */
    private void fetchRefresh(boolean pullToRefresh) {
        homeRequest.loadHomeData();
        // On a pull the spinner is already showing; for the onResume load this call makes it
        // appear. It is turned off in onHttpSucceed for a home load or in onHttpFailed.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is given the fragment's resume here and its pause in onPause, so map
        // rendering follows the fragment lifecycle.
        locationMapView.onResume();

        if (!dataLoaded) {
            dataLoaded = true;
            fetchRefresh(false);
        }
    }

    @Override
    public void onPause() {
        locationMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes overlays and map listeners before the view goes away. This lets the listener
        // objects, which reference this fragment, be released. The map itself is destroyed.
        baiduMap.clear();
        baiduMap.setOnMarkerClickListener(null);
        baiduMap.setOnMapClickListener(null);
        locationMapView.onDestroy();

        super.onDestroyView();
    }

    /**
     * Four local slides; the loader below also accepts a String path for remote images.
     */
    private void initializeBanner() {
        List<BannerData> list = new ArrayList<>();
        list.add(new BannerData(R.drawable.slide_1, "第一个图片文案"));
        list.add(new BannerData(R.drawable.slide_2, "第二个图片文案"));
        list.add(new BannerData(R.drawable.slide_3, "第三个图片文案"));
        list.add(new BannerData(R.drawable.slide_4, "第四个图片文案"));

        startBanner.setOnItemClickListener((banner, itemData, viewHolder, position) -> {
            // The position is zero-based, hence the + 1 in the message: tapping the first slide
            // reports 1.
            Toast.makeText(getContext(), "点击了第" + (position + 1) + "图片", Toast.LENGTH_SHORT).show();
        });

        startBanner.loadImage((banner, bannerData, viewHolder, position) -> {
            // Skips items that are not BannerData and calls made after the fragment has lost its
            // context, since Glide.with needs a live context.
            if (!(bannerData instanceof BannerData) || getContext() == null) {
                return;
            }

            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransformCenterCrop(10));

            BannerData data = (BannerData) bannerData;
            // A String url is resolved against the upload server as a large-media URL; anything
            // else is cast to a drawable resource id. The first slide doubles as placeholder and
            // error image in both branches.
            if (data.getBannerUrl() instanceof String) {
                String url = CONST.url_upload +
                        CONST.getLargeMediaUrl((String) data.getBannerUrl());
                Glide.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.slide_1) //设置占位图
                        .error(R.drawable.slide_1)
                        .into((ImageView) viewHolder);
            } else {
                int resourceId = ((int) data.getBannerUrl());
                Glide.with(getContext())
                        .load(resourceId)
                        .placeholder(R.drawable.slide_1) //设置占位图
                        .error(R.drawable.slide_1)
                        .into((ImageView) viewHolder);
            }
        });

        // Data is set last, after the click and loader callbacks are in place.
        startBanner.setBannerData(list);
    }

    /**
     * Sets up the vertical notice strip of five fixed items using the adapter, layout manager and
     * touch listener from the infinite-scroll package.
     */
    private void initializeNotification(View view) {
        List<NotifyItem> dataList = new ArrayList<>();
        dataList.add(new NotifyItem(0, "中乐大师班开课啦，名额有限，先到先得"));
        dataList.add(new NotifyItem(0, "中乐驿岸全线产品线下体验日，线上预约有惊喜"));
        dataList.add(new NotifyItem(0, "海之尊品牌日已经启动，现在开始线上下单有惊喜哦"));
        dataList.add(new NotifyItem(0, "中乐2021新春演奏会盛大开启，欢迎观赏"));
        dataList.add(new NotifyItem(1, "中乐2021器乐比赛已经启动，欢迎报名"));

        InfiniteScrollView recyclerView = view.findViewById(R.id.infinite_scroll_view);
        InfiniteScrollAdapter adapter = new InfiniteScrollAdapter(getContext(), dataList);
        LinearLayoutManager layoutManager = new InfiniteScrollLayoutManager(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new InfiniteScrollViewItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int x, int y) {
                int adapterPosition = holder.getAdapterPosition();
                // Adapter positions keep growing in an endless list, so the data index wraps by
                // modulo the item count; e.g. with five items adapter position 12 maps to item 2.
                int dataPosition = adapterPosition % dataList.size();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int x, int y) {
            }
        });

        layoutManager.setSmoothScrollbarEnabled(true);

        // Scroll position, scrollability and the adapter are all set before start(), which is
        // called last.
        layoutManager.scrollToPosition(0);
        adapter.setScrollable(true);
        recyclerView.setAdapter(adapter);
        recyclerView.start();
    }

    /**
     * Maps the picker index to a navigation app and opens it at a fixed target coordinate and
     * label; an index above 2 does nothing. Each branch first checks that the app is installed and
     * shows a toast instead when it is not.
     */
    private void launchNavigation(int options1) {
        if (getContext() == null) {
            return;
        }

        com.fenrarex.musicity.model.LatLng target = new com.fenrarex.musicity.model.LatLng(30.289595, 120.136131);

        if (options1 == 0) { //百度地图
            if (!MapUtil.haveBaiduMap(getContext())) {
                ToastUtil.show("您的设备尚未安装百度地图");
                return;
            }

            MapUtil.openBaiduMap(getContext(), target, "示例乐器商店");
        } else if (options1 == 1) { //高德地图

            // Indices 1 and 2 receive the target after MapUtil.BD09ToGCJ02 converts it, while
            // index 0 gets the coordinates unchanged; the conversion runs before the install
            // check.
            com.fenrarex.musicity.model.LatLng correctTarget = MapUtil.BD09ToGCJ02(target);
            if (!MapUtil.haveGaodeMap(getContext())) {
                ToastUtil.show("您的设备尚未安装高德地图");
                return;
            }

            MapUtil.openGaodeMap(getContext(), correctTarget, "示例乐器商店");
        } else if (options1 == 2) { //腾讯地图

            com.fenrarex.musicity.model.LatLng correctTarget = MapUtil.BD09ToGCJ02(target);
            if (!MapUtil.haveTencentMap(getContext())) {
                ToastUtil.show("您的设备尚未安装腾讯地图");
                return;
            }

            MapUtil.openTencentMap(getContext(), correctTarget, "示例乐器商店");
        }
    }

    /**
     * Rebuilds every data section from the lists held by homeRequest and is called from the
     * home-load success callback. Each container is emptied first, so the tag lookups in the
     * per-item builders only find children added earlier in this same pass; items sharing a tag
     * therefore share one card.
     */
    private void buildDataViews() {

        //===============================================
        //Build News List
        //===============================================
        recentNewsLayout.removeAllViews();

        //===============================================
        //Build Sale Hot List
        //===============================================
        saleHotLayout.removeAllViews();
        // Weight sum 3 matches the cap of three sale cards, each with weight 1, so each takes a
        // third of the row.
        saleHotLayout.setWeightSum(3);

        //===============================================
        //Build Cabinet List
        //===============================================
        cabinetLayout.removeAllViews();
        // Item i gets column i % 4 and row i / 4, so the eight cabinet items form two rows. The
        // grid itself places children in add order; these numbers only choose margins.
        int columnCount = 4;
        cabinetLayout.setColumnCount(columnCount);
        for (int i = 0; i < cabinetGoodsList.size(); i++) {
            buildCabinetView(cabinetLayout, cabinetGoodsList.get(i), i % columnCount, i / columnCount);
        }

        //===============================================
        //Build Live List
        //===============================================
        liveGridLayout.removeAllViews();
        liveGridLayout.setColumnCount(2);

        //===============================================
        //Build News List
        //===============================================
        for (int i = 0; i < homeRequest.getNewsList().size(); i++) {
            News news = homeRequest.getNewsList().get(i);
            buildNewsView(recentNewsLayout, news);
        }

        //===============================================
        //Build Rent List
        //===============================================
        columnCount = (homeRequest.getRentList().size() % 4 == 0) ? 4 : 3;
        rentHotLayout.removeAllViews();
        rentHotLayout.setColumnCount(columnCount);

        for (int i = 0; i < homeRequest.getRentList().size(); i++) {
            int row = i / columnCount;
            int col = i % columnCount;
            Selling selling = homeRequest.getRentList().get(i);
            buildRentView(rentHotLayout, selling, col, row, columnCount);
        }

        //===============================================
        //Build Hot Sale List
        //===============================================
        for (int i = 0; i < homeRequest.getSaleList().size(); i++) {

            // At most three sale cards, matching the weight sum set above.
            if (i >= 3) {
                break;
            }

            Selling selling = homeRequest.getSaleList().get(i);
            buildSaleView(saleHotLayout, selling, i, 0);
        }

        //===============================================
        //Build Live List
        //===============================================
        for (int i = 0; i < homeRequest.getLiveList().size(); i++) {
            // Two columns: item 3 goes to column 1, row 1. The list index is also passed so a tap
            // can address that event in homeRequest.
            int row = i / 2;
            int col = i % 2;
            EventLive live = homeRequest.getLiveList().get(i);
            buildLiveView(liveGridLayout, live, i, col, row);
        }

        // Asks the container to measure and draw again after all sections have changed.
        containerLayout.requestLayout();
        containerLayout.invalidate();
    }

    /**
     * Finds or creates the news card tagged with the news id, then refreshes its texts, thumbnail
     * and click target on every call.
     */
    private void buildNewsView(MyLinearLayout rootLayout, News news) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        View child = rootLayout.findViewWithTag(news.getNewsId());
        if (child == null) {
            child = View.inflate(getContext(), R.layout.layout_home_news_item, null);
            child.setTag(news.getNewsId());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            rootLayout.addView(child, layoutParams, true);
        }

        TextView name = child.findViewById(R.id.news_title_text);
        name.setText(news.getTitle());

        TextView summaryText = child.findViewById(R.id.news_summary_text);
        summaryText.setText(news.getSummary());

        TextView categoryText = child.findViewById(R.id.news_category_text);
        categoryText.setText(news.getCategoryName());

        TextView createTimeText = child.findViewById(R.id.create_time_text);
        // The creation time is shown through DateUtil.timelineSemantic rather than raw.
        createTimeText.setText(DateUtil.timelineSemantic(news.getCreateTime()));

        // Only the first picture is shown, as a small-media URL under the upload server with 5 px
        // rounded corners; with no pictures the layout's own image stays.
        if (!news.getPictureList().isEmpty()) {
            ImageView avatarImage = child.findViewById(R.id.news_avatar_image);
            String url = CONST.url_upload + CONST.getSmallMediaUrl(news.getPictureList().get(0));
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransformCenterCrop(5));
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.product_erhu2)
                    .centerCrop()
                    .apply(options)
                    .into(avatarImage);
        }

        // The click listener is reset on every call, so a reused card opens the news object of the
        // latest call.
        child.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), NewsActivity.class);
            intent.putExtra("news", news);
            startActivity(intent);
        });
    }

    /**
     * Same find-or-create pattern as the news cards, keyed by the sell- prefix plus the selling
     * id; col chooses the side margins.
     */
    private void buildSaleView(MyLinearLayout rootLayout, Selling selling, int col, int row) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String viewTag =  SellViewPrefix + selling.getSellingId();
        View child = rootLayout.findViewWithTag(viewTag);
        if (child == null) {
            child = View.inflate(getContext(), R.layout.layout_home_sale_item, null);
            child.setTag(viewTag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // Margins leave 5 dp between neighbours and none at the outer edges: col 0 gets 0 left
            // and 2.5 dp right, col 1 gets 2.5 dp on both sides, and any later column 2.5 dp left
            // and 0 right.
            if (col == 0) {
                layoutParams.leftMargin = ViewUtils.dp2px(0);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else if (col == 1) {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(0);
            }

            rootLayout.addView(child, layoutParams, true);

            // The listener is set only when the card is created, so it keeps the selling object of
            // that first call.
            child.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), SellingViewActivity.class);
                intent.putExtra("selling", selling);
                startActivity(intent);
            });
        }

        TextView name = child.findViewById(R.id.product_name_text);
        name.setText(selling.getProductName());

        TextView priceText = child.findViewById(R.id.product_price_text);
        // A positive special price wins; otherwise a positive normal price is shown; when neither
        // is positive or both are null, the text stays as inflated. E.g. special 0 and normal 120
        // shows 120 through the sale price format.
        if (selling.getSpecialPrice() != null
                && selling.getSpecialPrice().compareTo(BigDecimal.ZERO) > 0) {
            priceText.setText(getString(R.string.label_product_sale_price, selling.getSpecialPrice()));
        } else  if (selling.getNormalPrice() != null
                && selling.getNormalPrice().compareTo(BigDecimal.ZERO) > 0) {
            priceText.setText(getString(R.string.label_product_sale_price, selling.getNormalPrice()));
        }

        if (!selling.getTitleImages().isEmpty()) {
            ImageView avatarImage = child.findViewById(R.id.product_avatar_image);
            String url = CONST.url_upload + CONST.getSmallMediaUrl(selling.getTitleImages().get(0));
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.product_erhu2)
                    .into(avatarImage);
        }
    }

    /**
     * Builds a rent card into the grid with weighted, zero-width columns, so the columns share the
     * row width equally.
     */
    private void buildRentView(MyGridLayout rootLayout, Selling selling, int col, int row, int columnCount) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String viewTag =  RentViewPrefix + selling.getSellingId();
        View child = rootLayout.findViewWithTag(viewTag);
        if (child == null) {
            child = View.inflate(getContext(), R.layout.layout_home_rent_item, null);
            child.setTag(viewTag);
            // UNDEFINED start lets the grid place the card at the next free cell in add order;
            // span 1 with weight 1.0 and width 0 split the width evenly between columns.
            GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
            GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, colSpec);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = 0;

            // The first column gets 0 left margin, the last column (columnCount - 1) 0 right
            // margin, and any column between 2.5 dp on each side; with three columns, col 1 is the
            // middle one.
            if (col == 0) {
                layoutParams.leftMargin = ViewUtils.dp2px(0);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else if (col < (columnCount - 1)) {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(0);
            }

            // Only the first row gets a 5 dp bottom margin, separating it from the row below.
            if (row < 1) {
                layoutParams.bottomMargin = ViewUtils.dp2px(5f);
            }

            child.setLayoutParams(layoutParams);
            child.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), RentViewActivity.class);
                intent.putExtra("selling", selling);
                startActivity(intent);
            });

            rentHotLayout.addView(child, true);
        }

        TextView name = child.findViewById(R.id.product_name_text);
        name.setText(selling.getProductName());

        TextView rentQuantity = child.findViewById(R.id.rent_quantity_text);
        // Each optional field is hidden with GONE when its value is null or not positive; cards
        // are freshly inflated in each pass, so nothing hidden needs to be made visible again.
        if (selling.getRentQty() != null
                && selling.getRentQty().compareTo(BigDecimal.ZERO) > 0) {
            rentQuantity.setText(getString(R.string.label_product_rent_quantity, selling.getRentQty()));
        } else {
            rentQuantity.setVisibility(View.GONE);
        }

        TextView priceText = child.findViewById(R.id.rent_price_text);
        if (selling.getRentPrice() != null &&
                selling.getRentPrice().compareTo(BigDecimal.ZERO) > 0) {
            // The rent price string takes the price and its price type as two format arguments.
            priceText.setText(getString(R.string.label_product_rent_price
                    , selling.getRentPrice(), selling.getRentPriceType()));
        } else {
            priceText.setVisibility(View.GONE);
        }

        TextView rentFreeText = child.findViewById(R.id.rent_free_text);
        if (selling.getRentFreeDays() > 0) {
            rentFreeText.setText(getString(R.string.label_product_rent_free_days
                    , selling.getRentFreeDays()));
        } else {
            rentFreeText.setVisibility(View.GONE);
        }

        if (!selling.getTitleImages().isEmpty()) {
            ImageView avatarImage = child.findViewById(R.id.product_avatar_image);
            String url = CONST.url_upload + CONST.getSmallMediaUrl(selling.getTitleImages().get(0));
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.product_erhu2)
                    .into(avatarImage);
        }
    }

    /**
     * Cabinet card keyed by goods name, so two goods with the same name share one card.
     */
    private void buildCabinetView(MyGridLayout rootLayout, CabinetGoods goods, int col, int row) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        View child = rootLayout.findViewWithTag(goods.getGoodsName());
        if (child == null) {
            child = View.inflate(getContext(), R.layout.layout_home_cabinet_item, null);
            child.setTag(goods.getGoodsName());
            GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
            GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, colSpec);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = 0;

            if (col == 0) {
                layoutParams.leftMargin = ViewUtils.dp2px(0);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else if (col <= 2) {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(0);
            }

            if (row < 1) {
                layoutParams.bottomMargin = ViewUtils.dp2px(5f);
            }

            child.setLayoutParams(layoutParams);
            rootLayout.addView(child, true);
        }

        TextView name = child.findViewById(R.id.product_name_text);
        name.setText(goods.getGoodsName());

        TextView cabinetName = child.findViewById(R.id.cabinet_name_text);
        cabinetName.setText(goods.getCabinet());

        TextView soldQuantityText = child.findViewById(R.id.sold_quantity_text);
        // Sold and stock counts are shown after fixed labels.
        soldQuantityText.setText("已售: " + goods.getSoldQty());

        TextView stockQuantityText = child.findViewById(R.id.stock_quantity_text);
        stockQuantityText.setText("库存: " + goods.getStockQty());

        ImageView avatarImage = child.findViewById(R.id.product_avatar_image);
        // The image is a local drawable id, used both as source and as error image.
        Glide.with(context)
                .load(goods.getGoodsImage())
                .error(goods.getGoodsImage())
                .into(avatarImage);
    }

    /**
     * Live tile tagged with the live id; index is the tile's position in homeRequest's live list
     * and is what the request calls use to pick the event.
     */
    private void buildLiveView(MyGridLayout rootLayout, EventLive live, int index, int col, int row) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        View child = rootLayout.findViewWithTag(live.getLiveId());
        if (child == null) {
            child = View.inflate(getContext(), R.layout.layout_home_live_item, null);
            child.setTag(live.getLiveId());
            GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
            GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, colSpec);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = 0;

            if (col == 0) {
                layoutParams.leftMargin = ViewUtils.dp2px(0);
                layoutParams.rightMargin = ViewUtils.dp2px(2.5f);
            } else {
                layoutParams.leftMargin = ViewUtils.dp2px(2.5f);
                layoutParams.rightMargin = ViewUtils.dp2px(0);
            }

            if (row < 1) {
                layoutParams.bottomMargin = ViewUtils.dp2px(5f);
            }

            child.setLayoutParams(layoutParams);
            rootLayout.addView(child, true);

            child.setOnClickListener(view -> {

                // A tap by the event's host, compared case-insensitively with the userId stored in
                // AppConfig (empty when absent), starts broadcasting; anyone else plays the event.
                // The index is captured when the tile is created.
                if (live.getHostId().equalsIgnoreCase(AppConfig.get("userId", ""))) {
                    liveStart(index);
                    return;
                }

                livePlay(index);
            });
        }

        TextView name = child.findViewById(R.id.live_name_text);
        name.setText(live.getLiveName());

        TextView desc = child.findViewById(R.id.live_desc_text);
        desc.setText(live.getDescription());

        TextView scheduleText = child.findViewById(R.id.live_schedule_text);
        // Schedule text depends on the live type: a one-time event (单次) shows its day and start
        // time; a repeating event (多次定时) shows the schedule type and start time, plus the day
        // unless the schedule is 每天; any other type shows a generic notice.
        if (CONST.EventLiveType.单次.toString().equalsIgnoreCase(live.getLiveType())) {
            scheduleText.setText("预计" + live.getLiveDay() + " " + live.getStartTime());
        } else if (CONST.EventLiveType.多次定时.toString().equalsIgnoreCase(live.getLiveType())) {
            if (CONST.EventLiveScheduleType.每天.toString().equalsIgnoreCase(live.getScheduleType())) {
                scheduleText.setText(live.getScheduleType() + live.getStartTime());
            } else {
                scheduleText.setText(live.getScheduleType() + live.getLiveDay() + live.getStartTime());
            }
        } else {
            scheduleText.setText("敬请留意活动预告");
        }

        // The thumbnail is loaded only when the title image is non-empty; no error image is set
        // here.
        if (!TextUtils.isEmpty(live.getTitleImage())) {
            ImageView avatarImage = child.findViewById(R.id.live_avatar_image);
            String url = CONST.url_upload + CONST.getSmallMediaUrl(live.getTitleImage());
            Glide.with(context)
                    .load(url)
                    .into(avatarImage);
        }
    }

    /**
     * Builds a one-level picker over the given labels with no wheel wrapping; the listener
     * receives the selected index as its first argument.
     */
    private OptionsPickerView<String> buildOptionsPicker(String[] array, OptionsPickerView.OnOptionsSelectListener selectListener) {
        OptionsPickerView<String> optionsPickerView = new OptionsPickerView.Builder<String>(getContext(), selectListener).
                setCyclic(false, false, false).build();
        optionsPickerView.setPicker(Arrays.asList(array));
        return optionsPickerView;
    }

    private void liveStart(int index) {
        // Stored before sending the start call, so the recorder result can close the same event;
        // livePlay and livePlayback leave livePosition unchanged.
        livePosition = index;
        homeRequest.liveStart(index);
    }

    private void livePlay(int index) {
        homeRequest.livePlay(index);
    }

    private void livePlayback(int index) {
        homeRequest.livePlayback(index);
    }

    private void launchSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    private void launchExchange() {
        Intent intent = new Intent(getContext(), ExchangeActivity.class);
        startActivity(intent);
    }

    private void launchRepair() {
        Intent intent = new Intent(getContext(), ShopListActivity.class);
        startActivity(intent);
    }

    private void launchRent() {
        Intent intent = new Intent(getContext(), RentListActivity.class);
        startActivity(intent);
    }

    private void launchExperience() {
        Intent intent = new Intent(getContext(), ProductExperienceActivity.class);
        startActivity(intent);
    }

    private void launchFeatures() {
        Intent intent = new Intent(getContext(), FeaturesActivity.class);
        startActivity(intent);
    }

    private void launchGroupBuy() {
        Intent intent = new Intent(getContext(), GroupBuyViewActivity.class);
        startActivity(intent);
    }

    private void launchEventLive() {
        Intent intent = new Intent(getContext(), EventLiveActivity.class);
        startActivity(intent);
    }

    private void launchNewsList() {
        Intent intent = new Intent(getContext(), NewsListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Routes taps by view id; several ids share a destination, such as the rent shortcut and
        // the rent "more" link, and an id without a case does nothing.
        switch (view.getId()) {
            case R.id.toolbar_search_layout:
                launchSearch();
                break;

            case R.id.launch_exchange_layout:
                launchExchange();
                break;

            case R.id.launch_repair_layout:
                launchRepair();
                break;

            case R.id.launch_rent_layout:
            case R.id.rent_more_text:
                launchRent();
                break;

            case R.id.launch_experience_layout:
                launchExperience();
                break;

            case R.id.canvass_order_layout:
            case R.id.group_buy_layout:
                launchGroupBuy();
                break;

            case R.id.event_live_layout:
            case R.id.live_stream_layout:
            case R.id.live_more_text:
                launchEventLive();
                break;

            case R.id.news_more_text:
                launchNewsList();
                break;

            case R.id.other_features_layout:
            case R.id.all_features_layout:
                launchFeatures();
                break;
        }
    }

    @Override
    public void onHttpSucceed(int requestType) {
        // Only the home-load result is handled here; other request types fall through without
        // touching the spinner.
        if (CONST.HttpRequestType.home_load.ordinal() ==  requestType) {

            buildDataViews();

            //===============================================
            //Build shopList List
            //===============================================
            baiduMap.clear();
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(5.0f);

            if (!homeRequest.getShopList().isEmpty()) {
                for (Shop shop : homeRequest.getShopList()) {
                    LatLng latLng = new LatLng(shop.getLatitude(), shop.getLongitude());
                    // The target is overwritten on each pass, so the map centres on the last shop
                    // in the list, e.g. on the third of three shops.
                    builder.target(latLng);

                    // Each marker icon is a text view showing the shop's short name, rendered to a
                    // bitmap; the anchor (0.05, 1.0) puts the geographic point near the icon's
                    // bottom-left corner.
                    TextView shopView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_location, null);
                    shopView.setText(shop.getShortName());

                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(shopView);
                    MarkerOptions overlayOptions = new MarkerOptions().position(latLng)
                            .icon(bitmapDescriptor).anchor(0.05f, 1.00f);
                    Marker overlay = (Marker) baiduMap.addOverlay(overlayOptions);

                    // The shop is stored under "info" for the marker-click listener set in
                    // onViewCreated.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", shop);
                    overlay.setExtraInfo(bundle);
                }

                // The camera moves only when there was at least one shop; with none, the map keeps
                // its previous view.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                baiduMap.setMapStatus(mapStatusUpdate);
            }

            // The spinner stops after the sections and markers are rebuilt.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject data) {
        // Handles the live calls whose response carries the event as JSON; each branch parses it
        // with KalleEventLiveRequest.parseEventLive.
        if (CONST.HttpRequestType.event_live_start.ordinal() ==  requestType) {
            EventLive live = KalleEventLiveRequest.parseEventLive(data);
            // The stream name joins a fixed prefix, the live id and the last log id: live id 12
            // with log id 7 gives RtmpServer + "market-event-12-7". The recorder starts through
            // liveStreamLauncher, so its result reaches the callback registered in onViewCreated.
            String rtmpURI =  CONST.RtmpServer + "market-event-" + live.getLiveId() + "-" + live.getLastLogId();
            Recorder.videoStream(liveStreamLauncher, getContext(), rtmpURI);
        } else  if (CONST.HttpRequestType.event_live_play.ordinal() ==  requestType) {
            EventLive live = KalleEventLiveRequest.parseEventLive(data);

            String videoUrl;
            // A started event plays the live RTMP stream; an ended one plays the recorded HLS
            // playlist (.m3u8) of the same name; any other state shows a toast and opens nothing.
            if (CONST.EntityState.开始.toString().equalsIgnoreCase(live.getState())) {
                videoUrl =  CONST.RtmpServer + "market-event-" + live.getLiveId() + "-" + live.getLastLogId();
            } else if (CONST.EntityState.结束.toString().equalsIgnoreCase(live.getState())){
                videoUrl =  CONST.HlsServer + "market-event-" + live.getLiveId() + "-" + live.getLastLogId() + ".m3u8";
            } else {
                ToastUtil.show("直播尚未开始，没有资源");
                return;
            }

            Intent intent = new Intent(getContext(), StreamPlayActivity.class);
            intent.putExtra("videoUrl", videoUrl);
            intent.putExtra("videoTitle", live.getLiveName());
            // The player is started only on API 21 or higher, with the TRANSITION flag set; below
            // that no activity opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra("TRANSITION", true);
                startActivity(intent);
            }

        } else  if (CONST.HttpRequestType.event_live_playback.ordinal() ==  requestType) {
            EventLive live = KalleEventLiveRequest.parseEventLive(data);
            // Playback is offered only for an ended event and uses the .mpd file under the HLS
            // server; otherwise a toast is shown.
            if (CONST.EntityState.结束.toString().equalsIgnoreCase(live.getState())){
                String videoUrl =  CONST.HlsServer + "market-event-" + live.getLiveId() + "-" + live.getLastLogId() + ".mpd";
                Intent intent = new Intent(getContext(), StreamPlayActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("videoTitle", live.getLiveName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("TRANSITION", true);
                    startActivity(intent);
                }
            } else {
                ToastUtil.show("直播尚未开始，不能回放");
            }
        }
    }

    @Override
    public void onHttpFailed(int requestType) {
        // Any failed request stops the spinner, whatever its type.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onScrollChanged(ObservedNestedScrollView scrollView,
                                int x, int y, int oldx, int oldy) {
        // Shows the fixed shortcut bar once the main bar's on-screen top (the y value from
        // getLocationOnScreen) is 80 dp or less, and hides it once it is lower. E.g. at density 2
        // the limit is 160 px: a main bar at 150 px shows the fixed bar, at 170 px hides it. The
        // visibility checks avoid repeating setVisibility on every scroll event.
        int[] locations = new int[2];
        shortcutMainView.getLocationOnScreen(locations);
        int mainTop = locations[1];
        int topLimitation = ViewUtils.dp2px(80);
        if (mainTop <= topLimitation && (shortcutFixedView.getVisibility() == View.GONE
                || shortcutFixedView.getVisibility() == View.INVISIBLE)) {
            shortcutFixedView.setVisibility(View.VISIBLE);
        }

        if (mainTop > topLimitation && shortcutFixedView.getVisibility() == View.VISIBLE) {
            shortcutFixedView.setVisibility(View.GONE);
        }
    }

    /**
     * The remaining listener overloads are empty, so responses of these shapes change nothing on
     * this screen.
     */
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }

    public void onHttpSucceed(int requestType, int position) {

    }

    public void onHttpSucceed(int requestType, String result) {

    }

    public void onHttpSucceed(int requestType, JSONArray result) {

    }
}
