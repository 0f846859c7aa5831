/*
 * Runs a live auction screen for one group buy that arrives in the launching intent under
 * "groupBuy". On resume or pull-to-refresh it asks KalleGroupBuyRequest to enter the buy. When
 * group_buy_open succeeds, the handler picks the selected product and draws it, builds the product
 * picker once, and then loads members and orders; the replies to those loads redraw the member
 * list and the product view. At the same time, WebSocketMessage events reach the activity through
 * EventBus on the main thread and update member presence, reload orders, and follow start, close
 * and product-change events. productIndex and groupBuyProduct are the state shared across these
 * paths and name the product currently shown.
 */
package com.fenrarex.musicity.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.App;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.dialog.NumericEditDialog;
import com.fenrarex.musicity.model.CONST.EntityState;
import com.fenrarex.musicity.model.CONST.HttpRequestType;
import com.fenrarex.musicity.model.CONST.MessageControlType;
import com.fenrarex.musicity.model.CONST.MessageMasterType;
import com.fenrarex.musicity.model.CONST.WebSocketApp;
import com.fenrarex.musicity.model.GroupBuy;
import com.fenrarex.musicity.model.GroupBuyAuctionViewFactory;
import com.fenrarex.musicity.model.GroupBuyNotice;
import com.fenrarex.musicity.model.GroupBuyOrder;
import com.fenrarex.musicity.model.GroupBuyProduct;
import com.fenrarex.musicity.model.NotifyItem;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleGroupBuyRequest;
import com.fenrarex.musicity.network.util.ToastUtil;
import com.fenrarex.musicity.network.websocket.WebSocketMessage;
import com.fenrarex.musicity.network.websocket.WebSocketService;
import com.fenrarex.musicity.recycler.adapter.GroupBuyMemberRecyclerViewAdapter;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollAdapter;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollLayoutManager;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollView;
import com.fenrarex.musicity.view.scrolling.InfiniteScrollViewItemClickListener;
import com.brinenia.picker.OptionsPickerView;
import com.brinenia.widget.animation.ZoomEnter.ZoomInEnter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static com.fenrarex.musicity.model.CONST.getMiddleMediaUrl;
import static com.fenrarex.musicity.model.CONST.url_upload;

public class GroupBuyAuctionActivity extends BaseActivity implements View.OnClickListener, KalleBase.OnHttpResponseListener {
    private static final String TAG = GroupBuyAuctionActivity.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayout orderControlLayout;
    private LinearLayout hostControlLayout;
    private GroupBuy groupBuy;
    /**
     * The product currently drawn. It is set on open and by findSelectedProduct or changeProduct,
     * and launchPriceDialog reads its current, step, lowest and highest prices.
     */
    private GroupBuyProduct groupBuyProduct;
    /**
     * Position of the shown product in groupBuyRequest's product list. Start, close, order-load
     * and bid requests all send it, and the success callbacks read the product back from the list
     * at this position.
     */
    private int productIndex;
    /**
     * Built on the first group_buy_open success and reused after that; until then the choose
     * button does nothing.
     */
    private OptionsPickerView<GroupBuyProduct> productPicker;
    private Button chooseProductButton;
    private Button startActivityButton;
    private Button orderProductButton;
    private MarqueeView<RelativeLayout, GroupBuyNotice> priceNoticeMarquee;
    private ImageView productImage;
    private TextView productNameText;
    private TextView productPriceText;
    private RecyclerView memberRecyclerView;
    private GroupBuyMemberRecyclerViewAdapter memberRecyclerViewAdapter;
    private InfiniteScrollView orderRecyclerView;
    private InfiniteScrollLayoutManager orderInfiniteScrollLayoutManager;
    private InfiniteScrollAdapter orderInfiniteScrollAdapter;
    /**
     * Backing list given to orderInfiniteScrollAdapter. updateView clears and refills it in place,
     * so the adapter shows new bids without being replaced.
     */
    private List<NotifyItem> orderNotifyList;
    /**
     * Holds the product, member and order lists that the views render, and reports each request's
     * outcome to this activity's callbacks by request-type ordinal.
     */
    private KalleGroupBuyRequest groupBuyRequest;
    /**
     * Stores the bound service in webSocketService once binding completes, and clears it when the
     * connection drops.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            webSocketService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // The cast works only while the service returns a WebSocketServiceBinder; a binder of
            // any other type would throw ClassCastException here.
            webSocketService = ((WebSocketService.WebSocketServiceBinder) service).getService();
        }
    };
    private WebSocketService webSocketService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_auction);

        View decorView = getWindow().getDecorView();

        // OR-ing keeps the existing visibility flags and adds dark status-bar icons, which suit
        // the dark overflow icon set below.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getDrawable(R.drawable.icon_menu_overflow_dark));
        setSupportActionBar(toolbar);

        // The intent must carry this extra, because the role check below and onDestroy call
        // methods on groupBuy directly.
        groupBuy = getIntent().getParcelableExtra("groupBuy");

        // Binding starts before the views are set up; its result comes back asynchronously through
        // serviceConnection.
        startWebSocketService();

        groupBuyRequest = new KalleGroupBuyRequest(this);
        groupBuyRequest.setResponseListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setProgressViewEndTarget(true, 400);
        float density = getResources().getDisplayMetrics().density;
        // Converts 200 dp to pixels; at a density of 3.0, for example, the user must drag 600 px
        // before a refresh fires.
        int triggerDistance = (int) (200f * density);
        refreshLayout.setDistanceToTriggerSync(triggerDistance);

        hostControlLayout = findViewById(R.id.host_control_layout);
        orderControlLayout = findViewById(R.id.order_control_layout);

        chooseProductButton = findViewById(R.id.choose_product_button);
        chooseProductButton.setOnClickListener(this);

        startActivityButton = findViewById(R.id.start_activity_button);
        startActivityButton.setOnClickListener(this);

        orderProductButton = findViewById(R.id.order_product_button);
        orderProductButton.setOnClickListener(this);

        priceNoticeMarquee = findViewById(R.id.price_notice_marquee);

        productImage = findViewById(R.id.product_image);
        productNameText = findViewById(R.id.product_name_text);
        productPriceText = findViewById(R.id.product_price_text);
        productNameText.setOnClickListener(this);

        memberRecyclerView = findViewById(R.id.member_recycler_view);
        // The adapter is built over the member list held by groupBuyRequest, and later callbacks
        // refresh it with notifyDataSetChanged rather than passing a new list.
        memberRecyclerViewAdapter = new GroupBuyMemberRecyclerViewAdapter(this, groupBuyRequest.getGroupBuyMemberList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        memberRecyclerView.setLayoutManager(linearLayoutManager);
        memberRecyclerView.setAdapter(memberRecyclerViewAdapter);

        orderNotifyList = new ArrayList<>();
        orderInfiniteScrollAdapter = new InfiniteScrollAdapter(this, orderNotifyList);
        orderInfiniteScrollLayoutManager = new InfiniteScrollLayoutManager(this, LinearLayoutManager.VERTICAL);
        orderInfiniteScrollLayoutManager.setSmoothScrollbarEnabled(true);
        orderRecyclerView = findViewById(R.id.order_recycler_view);
        orderRecyclerView.setLayoutManager(orderInfiniteScrollLayoutManager);
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderRecyclerView.addOnItemTouchListener(new InfiniteScrollViewItemClickListener(orderRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int x, int y) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int x, int y) {

            }
        });
        orderRecyclerView.setAdapter(orderInfiniteScrollAdapter);
        // A pull gesture re-enters the group buy, which reloads products, members and orders
        // through the open callback.
        refreshListener = () -> fetchRefresh(true);

        refreshLayout.setOnRefreshListener(refreshListener);

        // The host controls the auction; everyone else can only place bids
        String userId = AppConfig.get("userId", "");
        // The match ignores case, so ids that differ only in letter case still count as the host.
        if (userId.equalsIgnoreCase(groupBuy.getHostId())) {
            orderControlLayout.setVisibility(View.GONE);
        } else {
            hostControlLayout.setVisibility(View.GONE);
        }

        // The guard prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void startWebSocketService() {
        Intent intent = new Intent(this, WebSocketService.class);

        // The extras pass the group-buy app name and the stored user id to the service.
        intent.putExtra("app", WebSocketApp.groupBuy.toString());
        intent.putExtra("userId", AppConfig.get("userId", ""));

        // BIND_AUTO_CREATE creates the service if it is not running, and the binding keeps it
        // alive until onDestroy unbinds.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground re-enters the group buy, so data shown before a pause is
        // reloaded.
        fetchRefresh(false);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops socket events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        // However the activity ends, the service is unbound and leaving is reported.
        unbindService(serviceConnection);
        groupBuyRequest.leave(groupBuy.getBuyId());
        super.onDestroy();
    }

    private void fetchRefresh(boolean pullToRefresh) {
        if (groupBuy == null) return;
        // Stops when App.loginNecessary reports true, leaving the spinner untouched.
        if (App.loginNecessary(this)) return;
        // A pull gesture has already turned the spinner on, so it is only switched on when it is
        // not showing; onHttpSucceed(int) and onHttpFailed(int) turn it off.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        groupBuyRequest.enter(groupBuy.getBuyId());
    }

    private void launchPriceDialog() {
        ZoomInEnter zoomInEnter = new ZoomInEnter();
        // Passes the current, step, lowest and highest prices from groupBuyProduct to the dialog;
        // how these bound the input is decided by NumericEditDialog.
        NumericEditDialog numericEditDialog = new NumericEditDialog(GroupBuyAuctionActivity.this,
                "请您报价：",
                "",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                groupBuyProduct.getPrice(),
                groupBuyProduct.getStepPrice(),
                groupBuyProduct.getLowestPrice(),
                groupBuyProduct.getHighestPrice());
        numericEditDialog.setOnEditButtonClick(new NumericEditDialog.OnEditButtonClick() {
            @Override
            public void onAcceptInput(String s) {
                // new BigDecimal throws NumberFormatException on text that is not a plain decimal,
                // such as "1.2.3".
                BigDecimal price = new BigDecimal(s);
                // compareTo ignores scale, so a bid of 100.0 against a price of 100 compares as 0
                // and is sent, while 99.5 gives 1 and only shows the toast. Only bids below the
                // last price are refused here.
                if (groupBuyProduct.getPrice().compareTo(price) > 0) {
                    ToastUtil.show("拍卖出价少于最后价格 " + groupBuyProduct.getPrice().toPlainString());
                } else {
                    // The bid is placed for the product at productIndex, and its outcome comes
                    // back through the HTTP callbacks.
                    groupBuyRequest.price(groupBuy.getBuyId(), productIndex, price);
                }
            }

            @Override
            public void onCancelInput() {
                numericEditDialog.dismiss();
            }
        });
        numericEditDialog.widthScale(0.85f)
                .showAnim(zoomInEnter)
                .show();
    }

    private OptionsPickerView<GroupBuyProduct> buildOptionsPicker(List<GroupBuyProduct> optionsItemList, final OptionsPickerView.OnOptionsSelectListener listener) {
        // Cycling is off on all three wheels, so the single product list does not wrap, and the
        // chosen position arrives as options1.
        OptionsPickerView<GroupBuyProduct> optionsPickerView = new OptionsPickerView.Builder<GroupBuyProduct>(this, listener).setCyclic(false, false, false).build();
        optionsPickerView.setPicker(optionsItemList);
        return optionsPickerView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_product_button:
                if (null != productPicker) {
                    productPicker.show();
                }
                break;
            case R.id.start_activity_button:
                // Disabling the button before the request stops repeated taps from sending twice.
                // updateButtonState re-enables it on success, and onHttpFailed does so for a
                // failed start or close.
                startActivityButton.setEnabled(false);
                // This local shadows the field of the same name and reads the product straight
                // from the list at productIndex.
                GroupBuyProduct groupBuyProduct = groupBuyRequest.getGroupBuyProductList().get(productIndex);
                // A started product is closed and an ended one exits the screen; any other state,
                // including none, starts the product.
                if (EntityState.开始.toString().equalsIgnoreCase(groupBuyProduct.getState())) {
                    groupBuyRequest.close(groupBuy.getBuyId(), productIndex);
                } else if (EntityState.结束.toString().equalsIgnoreCase(groupBuyProduct.getState())) {
                    finish();
                } else {
                    groupBuyRequest.start(groupBuy.getBuyId(), productIndex);
                }
                break;
            case R.id.order_product_button:
                launchPriceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Maps product state to controls. Started enables bidding and labels the host button "结束";
     * ended disables bidding and labels it "退出". Any other state, including null
     * (equalsIgnoreCase(null) is false), disables bidding and labels it "开始".
     */
    private void updateButtonState(GroupBuyProduct groupBuyProduct) {
        if (EntityState.开始.toString().equalsIgnoreCase(groupBuyProduct.getState())) {
            orderProductButton.setEnabled(true);
            startActivityButton.setText("结束");
            startActivityButton.setEnabled(true);
        } else if (EntityState.结束.toString().equalsIgnoreCase(groupBuyProduct.getState())) {
            orderProductButton.setEnabled(false);
            startActivityButton.setText("退出");
            startActivityButton.setEnabled(true);
        } else {
            orderProductButton.setEnabled(false);
            startActivityButton.setText("开始");
            startActivityButton.setEnabled(true);
        }
    }

    private void updateView(GroupBuyProduct groupBuyProduct) {
        // Only the first title image is shown, and nothing is loaded when the list is empty. The
        // relative path is joined to url_upload and passed through getMiddleMediaUrl.
        if (!groupBuyProduct.getTitleImages().isEmpty()) {
            String imageUrl = url_upload + groupBuyProduct.getTitleImages().get(0);
            Glide.with(this).load(getMiddleMediaUrl(imageUrl)).circleCrop().into(productImage);
        }

        productNameText.setText(groupBuyProduct.getProductName());
        // The text shows the lowest price, while the current bid price goes to the marquee below.
        productPriceText.setText(groupBuyProduct.getLowestPrice() + " 元");

        List<GroupBuyNotice> noticeList = new ArrayList<>();
        // The marquee gets a single notice built from quantity and current price, and each call
        // installs a new factory in place of the previous one.
        noticeList.add(new GroupBuyNotice(groupBuyProduct.getQuantity(), groupBuyProduct.getPrice()));

        MarqueeFactory<RelativeLayout, GroupBuyNotice> marqueeFactory = new GroupBuyAuctionViewFactory(this);
        marqueeFactory.setData(noticeList);
        priceNoticeMarquee.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
        priceNoticeMarquee.setMarqueeFactory(marqueeFactory);
        priceNoticeMarquee.startFlipping();

        updateButtonState(groupBuyProduct);

        // The feed is rebuilt from the whole order list on each call, one line per order in the
        // form realName + "报价: " + price.
        orderNotifyList.clear();
        for (GroupBuyOrder groupBuyOrder : groupBuyRequest.getGroupBuyOrderList()) {
            String text = groupBuyOrder.getRealName() + "报价: " + groupBuyOrder.getPrice();
            orderNotifyList.add(new NotifyItem(0, text));
        }
        orderInfiniteScrollAdapter.notifyDataSetChanged();
        // Scrolling stays off while the list is measured, and the view jumps to the latest bid.
        orderInfiniteScrollAdapter.setScrollable(false);
        orderRecyclerView.scrollToPosition(groupBuyRequest.getGroupBuyOrderList().size() - 1);
        // Only scroll endlessly once the list no longer fits on screen
        getWindow().getDecorView().postDelayed(() -> {
            int firstItem = orderInfiniteScrollLayoutManager.findFirstVisibleItemPosition();
            int lastItem = orderInfiniteScrollLayoutManager.findLastVisibleItemPosition();
            // For example, if the first visible item is 0 and the last is 4, five lines fit. Eight
            // bids then start the endless scroll, while five bids stop it.
            int visibleCount = lastItem - firstItem + 1;
            if (visibleCount < orderNotifyList.size()) {
                orderRecyclerView.scrollToPosition(groupBuyRequest.getGroupBuyOrderList().size() - 1);
                orderRecyclerView.start();
                orderInfiniteScrollAdapter.setScrollable(true);
                orderInfiniteScrollAdapter.notifyDataSetChanged();
            } else {
                orderRecyclerView.stop();
                orderInfiniteScrollAdapter.setScrollable(false);
                orderInfiniteScrollAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject response) {

    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray response) {

    }

    @Override
    public void onHttpSucceed(int requestType, String success) {

    }

    @Override
    public void onHttpSucceed(int requestType, int position) {

    }

    /**
     * Returns the position of the first product whose id equals the selected id and stores that
     * product in the field as a side effect. When no id matches, it returns 0.
     */
    private int findSelectedProduct() {
        int index = 0;
        for (GroupBuyProduct groupBuyProduct : groupBuyRequest.getGroupBuyProductList()) {
            if (TextUtils.equals(groupBuyProduct.getProductId(), groupBuy.getSelectedId())) {
                this.groupBuyProduct = groupBuyProduct;
                break;
            }
            index++;
        }
        // A loop with no match ends with index equal to the list size; with three products, index
        // 3 fails the test and 0 is returned, and the groupBuyProduct field is left unchanged.
        return index < groupBuyRequest.getGroupBuyProductList().size() ? index : 0;
    }

    private void closeGroupBuy(String buyId) {
        // Only a close for this group buy's id changes local state; ids for other buys are
        // ignored.
        if (groupBuy.getBuyId().equals(buyId)) {
            groupBuy.setState(EntityState.结束.toString());
        }
    }

    private void closeProduct(String productId) {
        // Only the first product with a matching id is marked ended. Nothing is redrawn here; the
        // caller disables the bid button.
        for (GroupBuyProduct product : groupBuyRequest.getGroupBuyProductList()) {
            if (product.getProductId().equals(productId)) {
                product.setState(EntityState.结束.toString());
                break;
            }
        }
    }

    /**
     * Records the new selection on the group buy first, then finds its position the same way
     * findSelectedProduct does; an id that is not in the list keeps the product shown.
     */
    private int changeProduct(String productId) {
        groupBuy.setSelectedId(productId);
        int index = 0;
        for (GroupBuyProduct product : groupBuyRequest.getGroupBuyProductList()) {
            if (product.getProductId().equals(productId)) {
                groupBuyProduct = product;
                break;
            }
            index++;
        }
        // With four products and an unknown id, index reaches 4 and the current productIndex is
        // returned. selectedId has still been replaced by then.
        return index < groupBuyRequest.getGroupBuyProductList().size() ? index : productIndex;
    }

    @Override
    public void onHttpFailed(int requestType) {
        // Any failure reported here stops the spinner.
        refreshLayout.setRefreshing(false);
        // A refused start or close gives the button back.
        if (requestType == HttpRequestType.group_buy_start.ordinal() || requestType == HttpRequestType.group_buy_close.ordinal()) {
            startActivityButton.setEnabled(true);
        }
    }

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {

    }

    @Override
    public void onHttpSucceed(int requestType) {
        refreshLayout.setRefreshing(false);

        if (requestType == HttpRequestType.group_buy_open.ordinal()) {
            // With an empty product list, nothing is drawn and productIndex keeps its previous
            // value.
            if (groupBuyRequest.getGroupBuyProductList().size() > 0) {
                productIndex = findSelectedProduct();
                groupBuyProduct = groupBuyRequest.getGroupBuyProductList().get(productIndex);
                updateView(groupBuyProduct);
            }
            if (productPicker == null) {
                // The listener only sends the change request; productIndex moves when a change
                // message arrives or on the next open.
                productPicker = buildOptionsPicker(groupBuyRequest.getGroupBuyProductList(), (options1, options2, options3, v) -> {
                    groupBuyRequest.change(groupBuy.getBuyId(), options1);
                });
            }
            // Members and orders load after the product is chosen, so loadOrder uses the
            // productIndex just picked.
            groupBuyRequest.loadMember(groupBuy.getBuyId());
            groupBuyRequest.loadOrder(groupBuy.getBuyId(), productIndex);
        } else if (requestType == HttpRequestType.group_buy_member.ordinal()) {
            memberRecyclerViewAdapter.notifyDataSetChanged();
        } else if (requestType == HttpRequestType.group_buy_start.ordinal()) {
            // Redraws the buttons from the product's state as groupBuyRequest holds it after the
            // reply.
            updateButtonState(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        } else if (requestType == HttpRequestType.group_buy_close.ordinal()) {
            updateButtonState(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        } else if (requestType == HttpRequestType.group_buy_order_load.ordinal()) {
            // An order load and an accepted bid both redraw the whole view, including the bid
            // feed.
            updateView(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        } else if (requestType == HttpRequestType.group_buy_price.ordinal()) {
            updateView(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketMessage(WebSocketMessage message) {
        // An offline message is handled before the branch chain below and applies whatever object
        // it names.
        if (MessageMasterType.hold.toString().equalsIgnoreCase(message.getMasterType()) && MessageControlType.offline.toString().equalsIgnoreCase(message.getDetailType())) {
            groupBuyRequest.updateMemberOnline(message.getDetailId(), false);
            memberRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (MessageMasterType.hold.toString().equalsIgnoreCase(message.getMasterType())) {
            // An enter is counted only for this buy's id, whereas leave below is counted for any
            // object.
            if (MessageControlType.enter.toString().equalsIgnoreCase(message.getDetailType()) && TextUtils.equals(message.getObjectId(), groupBuy.getBuyId())) {
                groupBuyRequest.updateMemberOnline(message.getDetailId(), true);
                memberRecyclerViewAdapter.notifyDataSetChanged();
            } else if (MessageControlType.leave.toString().equalsIgnoreCase(message.getDetailType())) {
                groupBuyRequest.updateMemberOnline(message.getDetailId(), false);
                memberRecyclerViewAdapter.notifyDataSetChanged();
            } else if (MessageControlType.apply.toString().equalsIgnoreCase(message.getDetailType())) {
                groupBuyRequest.loadMember(groupBuy.getBuyId());
                ToastUtil.show(message.getContent());
            } else if (MessageControlType.price.toString().equalsIgnoreCase(message.getDetailType())) {
                // A price message only reloads orders for the shown product; the redraw happens in
                // the group_buy_order_load callback.
                groupBuyRequest.loadOrder(groupBuy.getBuyId(), productIndex);
                ToastUtil.show(message.getContent());
            } else if (MessageControlType.start.toString().equalsIgnoreCase(message.getDetailType())) {
                // Start only enables bidding here; the host's start button is updated by its own
                // request's callback.
                orderProductButton.setEnabled(true);
                ToastUtil.show(message.getContent());
            } else if (MessageControlType.close.toString().equalsIgnoreCase(message.getDetailType())) {
                // A detail id closes that single product; without one, the whole buy is closed
                // when the object id matches.
                if (!TextUtils.isEmpty(message.getDetailId())) {
                    closeProduct(message.getDetailId());
                } else {
                    closeGroupBuy(message.getObjectId());
                }
                orderProductButton.setEnabled(false);
                ToastUtil.show(message.getContent());
            } else if (MessageControlType.change.toString().equalsIgnoreCase(message.getDetailType())) {
                // If the id is not found, changeProduct keeps both productIndex and
                // groupBuyProduct, so the same product is redrawn and its orders are reloaded.
                productIndex = changeProduct(message.getDetailId());
                updateView(groupBuyProduct);
                groupBuyRequest.loadOrder(groupBuy.getBuyId(), productIndex);
                ToastUtil.show(message.getContent());
            }
        }
    }
}
