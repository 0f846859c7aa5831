/*
 * Runs a live group-buy screen where the host picks a product and starts or ends it while members
 * enter order quantities. KalleGroupBuyRequest holds the product, member and order lists and
 * reports each finished request through onHttpSucceed or onHttpFailed, which redraw the matching
 * part of the screen. Live changes from other users arrive as WebSocketMessage events on the main
 * thread through EventBus. Each resume sends an enter request, and its success loads members and
 * the orders of the shown product. productIndex and groupBuyProduct must be moved together so that
 * ordering, the orders shown and button states all refer to one product.
 */
package com.fenrarex.musicity.activity;

import android.content.ComponentName;
import android.content.Context;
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
import com.fenrarex.musicity.dialog.CustomizeEditDialog;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.GroupBuy;
import com.fenrarex.musicity.model.GroupBuyNotice;
import com.fenrarex.musicity.model.GroupBuyOrder;
import com.fenrarex.musicity.model.GroupBuyProduct;
import com.fenrarex.musicity.model.GroupBuyTogetherViewFactory;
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

/**
 * Registers itself as the click listener for its buttons and as the response listener of its own
 * group-buy request object, so all UI events and HTTP results end up in this class.
 */
public class GroupBuyTogetherActivity extends BaseActivity implements View.OnClickListener, KalleBase.OnHttpResponseListener {

    private static final String TAG = GroupBuyTogetherActivity.class.getSimpleName();

    /**
     * Set and cleared only by serviceConnection; it is null until the bound service connects.
     */
    private WebSocketService webSocketService;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout hostControlLayout;
    private LinearLayout orderControlLayout;
    private Button chooseProductButton;
    private Button startActivityButton;
    private Button orderProductButton;
    private MarqueeView<RelativeLayout, GroupBuyNotice> priceNoticeMarquee;
    private ImageView productImage;
    private TextView productNameText;
    private TextView productPriceText;
    private RecyclerView memberRecyclerView;
    private GroupBuyMemberRecyclerViewAdapter memberRecyclerViewAdapter;
    private InfiniteScrollAdapter orderInfiniteScrollAdapter;
    private InfiniteScrollLayoutManager orderInfiniteScrollLayoutManager;
    private InfiniteScrollView orderRecyclerView;
    /**
     * Display rows for the scrolling order ticker, rebuilt from the request's order list on every
     * updateView.
     */
    private List<NotifyItem> orderNotifyList;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private OptionsPickerView<GroupBuyProduct> productPicker;

    /**
     * Group buy passed in by the caller; its buy id keys every request, and its selected id and
     * state are updated in place by change and close messages.
     */
    private GroupBuy groupBuy;
    /**
     * Index of the shown product in the request's product list, sent with quantity, order-load,
     * start, close and change requests.
     */
    private int productIndex;
    /**
     * The shown product object; it is read for the order limits and the product id when the name
     * is tapped.
     */
    private GroupBuyProduct groupBuyProduct;
    /**
     * Owns the product, member and order lists that the adapters and handlers read after each
     * response.
     */
    private KalleGroupBuyRequest groupBuyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_together);
        // Adding the light-status-bar flag to the current flags keeps any flags already set and
        // switches the status bar icons to dark.
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getDrawable(R.drawable.icon_menu_overflow_dark));
        setSupportActionBar(toolbar);

        // May be null; fetchRefresh then does nothing, but later handlers such as the host check
        // below read it directly.
        groupBuy = getIntent().getParcelableExtra("groupBuy");

        // Binding here and unbinding in onDestroy ties the socket service's lifetime to this
        // screen.
        startWebSocketService();

        // The listener must be set before any request is sent, because each response is delivered
        // only through it.
        groupBuyRequest = new KalleGroupBuyRequest(this);
        groupBuyRequest.setResponseListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setProgressViewEndTarget(true, 400);
        // 200 is in dp and is scaled by display density, so on a density of 3 the pull must travel
        // 600 px before it triggers.
        refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));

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
        productNameText.setOnClickListener(this);
        productPriceText = findViewById(R.id.product_price_text);

        memberRecyclerView = findViewById(R.id.member_recycler_view);
        // The adapter reads the request's member list, so only notifyDataSetChanged is needed
        // after members reload or go online or offline.
        memberRecyclerViewAdapter = new GroupBuyMemberRecyclerViewAdapter(this,groupBuyRequest.getGroupBuyMemberList());
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberRecyclerView.setAdapter(memberRecyclerViewAdapter);

        // Starts empty; the ticker stays blank until updateView fills it from loaded orders.
        orderNotifyList = new ArrayList<>();
        orderInfiniteScrollAdapter = new InfiniteScrollAdapter(this, orderNotifyList);
        orderInfiniteScrollLayoutManager = new InfiniteScrollLayoutManager(this, LinearLayoutManager.VERTICAL);
        orderInfiniteScrollLayoutManager.setSmoothScrollbarEnabled(true);
        orderRecyclerView = findViewById(R.id.order_recycler_view);
        orderRecyclerView.setLayoutManager(orderInfiniteScrollLayoutManager);
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Taps and long presses on order rows are taken by this listener and do nothing.
        orderRecyclerView.addOnItemTouchListener(new InfiniteScrollViewItemClickListener(orderRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {
            }
        });
        orderRecyclerView.setAdapter(orderInfiniteScrollAdapter);

        // A pull sends the same enter request as a resume; the spinner stops in onHttpSucceed or
        // onHttpFailed.
        refreshListener = () -> {
            fetchRefresh(true);
        };
        refreshLayout.setOnRefreshListener(refreshListener);

        // The stored user id is compared with the host id ignoring case; the host sees only the
        // product and start controls, everyone else only the order controls.
        if (AppConfig.get("userId", "").equalsIgnoreCase(groupBuy.getHostId())) {
            orderControlLayout.setVisibility(View.GONE);
        } else {
            hostControlLayout.setVisibility(View.GONE);
        }

        // The check prevents a second registration, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The extras tell the service which app channel and which user to connect with; the connection
     * is reported to serviceConnection.
     */
    private void startWebSocketService() {
        Intent intent = new Intent(this, WebSocketService.class);
        intent.putExtra("app", CONST.WebSocketApp.groupBuy.toString());
        intent.putExtra("userId", AppConfig.get("userId", ""));
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate and again on every return to the screen, so the group buy is
        // re-entered and reloaded each time.
        fetchRefresh(false);
    }

    @Override
    public void onDestroy(){
        // Unregistering first stops socket messages from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        // However the activity ends, it unbinds and announces leaving.
        unbindService(serviceConnection);

        // The leave request is sent after unbinding, so it goes over HTTP and not through the
        // socket service.
        groupBuyRequest.leave(groupBuy.getBuyId());

        super.onDestroy();
    }

    /**
     * Shows the spinner and sends the enter request; the pullToRefresh argument does not change
     * what it does.
     */
    private void fetchRefresh(boolean pullToRefresh) {
        if (groupBuy == null)
            return;

        // Stops here when the user is not logged in, so no spinner is shown and nothing is sent.
        if (App.loginNecessary(this))
            return;

        // The check avoids restarting the spinner when a pull has already started it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        groupBuyRequest.enter(groupBuy.getBuyId());
    }

    /**
     * Limits come from groupBuyProduct, which is set once the product list has loaded, and the
     * input field starts filled with the minimum order quantity.
     */
    private void launchQuantityDialog() {
        ZoomInEnter zoomIn = new ZoomInEnter();
        // The input type allows digits and a decimal point; empty or unparsable text is caught
        // below as NumberFormatException.
        CustomizeEditDialog dialog = new CustomizeEditDialog(this, null, "请输入订购数量",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                groupBuyProduct.getOrderMinQty().toPlainString(), false);
        dialog.setOnEditButtonClick(new CustomizeEditDialog.OnEditButtonClick() {

            @Override
            public void onAcceptInput(String editText) {
                // BigDecimal keeps the typed value exact, so for example 2.5 is compared without
                // rounding.
                BigDecimal quantity;
                try {
                    quantity = new BigDecimal(editText);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入订购数量");
                    return;
                }

                // A minimum of zero or less means no lower bound; with a minimum of 2, an entry of
                // 1.5 is rejected and nothing is sent.
                if (groupBuyProduct.getOrderMinQty().compareTo(BigDecimal.ZERO)>0 && groupBuyProduct.getOrderMinQty().compareTo(quantity)>0) {
                    ToastUtil.show("单笔订购数量不能少于 " + groupBuyProduct.getOrderMinQty().toPlainString());
                    return;
                }

                // A maximum of zero or less means no upper bound; with a maximum of 10, an entry
                // of 12 is rejected.
                if (groupBuyProduct.getOrderMaxQty().compareTo(BigDecimal.ZERO)>0 && groupBuyProduct.getOrderMaxQty().compareTo(quantity)<0) {
                    ToastUtil.show("单笔订购数量不能多于 " + groupBuyProduct.getOrderMaxQty().toPlainString());
                    return;
                }

                // Only the request is sent here; the order list and marquee refresh when the
                // quantity response or the quantity socket message arrives.
                groupBuyRequest.quantity(groupBuy.getBuyId(), productIndex, quantity);
            }

            @Override
            public void onCancelInput() {
                // Cancel closes the dialog; the accept path shown here does not call dismiss.
                dialog.dismiss();
            }
        });
        dialog.widthScale(0.85f).showAnim(zoomIn).show();
    }

    /**
     * Builds a single-column picker without wrap-around, so options1 in the listener is the index
     * into groupBuyProductList.
     */
    private OptionsPickerView<GroupBuyProduct> buildOptionsPicker(List<GroupBuyProduct> groupBuyProductList, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView<GroupBuyProduct> pickerView = new OptionsPickerView.Builder<GroupBuyProduct>(this, listener)
                .setCyclic(false, false, false)
                .build();

        // The picker keeps this list, so its positions line up with the request's product list
        // that productIndex indexes.
        pickerView.setPicker(groupBuyProductList);
        return pickerView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_activity_button:
                // The button stays disabled until a start or close response: success re-enables it
                // through updateButtonState, failure through onHttpFailed.
                startActivityButton.setEnabled(false);
                // The action depends on the shown product's state: a started product is closed, an
                // ended one exits the screen, and any other state is started.
                GroupBuyProduct product = groupBuyRequest.getGroupBuyProductList().get(productIndex);
                if (CONST.EntityState.开始.toString().equalsIgnoreCase(product.getState())) {
                    groupBuyRequest.close(groupBuy.getBuyId(), productIndex);
                } else if (CONST.EntityState.结束.toString().equalsIgnoreCase(product.getState())) {
                    finish();
                } else {
                    groupBuyRequest.start(groupBuy.getBuyId(), productIndex);
                }
                break;
            case R.id.order_product_button:
                launchQuantityDialog();
                break;
            case R.id.choose_product_button:
                // The picker is null until the first enter response arrives, so taps before that
                // do nothing.
                if (productPicker != null)
                    productPicker.show();
                break;
            case R.id.product_name_text:
                Intent intent = new Intent(this, ProductViewActivity.class);
                // Opens the product page for the product currently shown, not the picker's
                // highlighted choice.
                intent.putExtra("productId", groupBuyProduct.getProductId());
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps the product state to the controls: 开始 enables ordering and labels the host button 结束;
     * 结束 disables ordering and labels it 退出; any other state disables ordering and labels it 开始.
     * The host button is enabled in every case.
     */
    private void updateButtonState(GroupBuyProduct groupBuyProduct) {
        if (CONST.EntityState.开始.toString().equalsIgnoreCase(groupBuyProduct.getState())) {
            orderProductButton.setEnabled(true);
            startActivityButton.setText("结束");
            startActivityButton.setEnabled(true);
        }
        else if (CONST.EntityState.结束.toString().equalsIgnoreCase(groupBuyProduct.getState())) {
            orderProductButton.setEnabled(false);
            startActivityButton.setText("退出");
            startActivityButton.setEnabled(true);
        }
        else  {
            orderProductButton.setEnabled(false);
            startActivityButton.setText("开始");
            startActivityButton.setEnabled(true);
        }
    }

    /**
     * Redraws the whole product area from one product plus the request's current order list, so it
     * is called after loads, quantity changes and product changes.
     */
    private void updateView(GroupBuyProduct groupBuyProduct) {
        if (!groupBuyProduct.getTitleImages().isEmpty()) {
            // Only the first title image is used, with the upload prefix and the middle-size
            // variant; with no images the previous picture stays.
            String url = CONST.url_upload + groupBuyProduct.getTitleImages().get(0);
            url = CONST.getMiddleMediaUrl(url);
            Glide.with(this).load(url).circleCrop().into(productImage);
        }
        productNameText.setText(groupBuyProduct.getProductName());
        // Shows the highest price, while the marquee below shows the current quantity and price.
        productPriceText.setText(groupBuyProduct.getHighestPrice() + " 元");

        List<GroupBuyNotice> noticeList = new ArrayList<>();
        // The marquee gets a fresh factory holding this one notice each time and is restarted.
        GroupBuyNotice notice = new GroupBuyNotice(groupBuyProduct.getQuantity(),groupBuyProduct.getPrice());
        noticeList.add(notice);

        MarqueeFactory<RelativeLayout, GroupBuyNotice> marqueeFactory = new GroupBuyTogetherViewFactory(this);
        marqueeFactory.setData(noticeList);

        priceNoticeMarquee.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
        priceNoticeMarquee.setMarqueeFactory(marqueeFactory);
        priceNoticeMarquee.startFlipping();

        updateButtonState(groupBuyProduct);

        // Rebuilt in order-list order as name plus 订购 plus quantity, for example a member ordering
        // 3 gives one row ending in 订购: 3.
        orderNotifyList.clear();
        for (GroupBuyOrder groupBuyOrder : groupBuyRequest.getGroupBuyOrderList()) {
            String item = groupBuyOrder.getRealName() + "订购: " + groupBuyOrder.getQuantity();
            NotifyItem viewModel = new NotifyItem(0, item);
            orderNotifyList.add(viewModel);
        }
        orderInfiniteScrollAdapter.notifyDataSetChanged();
        orderInfiniteScrollAdapter.setScrollable(false);
        // Jumps to the newest order with scrolling off; the delayed check below decides whether to
        // turn it on.
        orderRecyclerView.scrollToPosition(groupBuyRequest.getGroupBuyOrderList().size() - 1);

        // after layout, only scroll when the orders don't fit on screen
        getWindow().getDecorView().postDelayed(() -> {
            // Visible count is last minus first plus one; with 8 orders and rows 2 to 6 visible it
            // is 5, so the ticker scrolls, while 3 orders all visible give 3 and it stops.
            int firstVisiblePosition = orderInfiniteScrollLayoutManager.findFirstVisibleItemPosition();
            int visibleRangeCount = orderInfiniteScrollLayoutManager.findLastVisibleItemPosition() - firstVisiblePosition + 1;
            if (visibleRangeCount < orderNotifyList.size()) {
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

    /**
     * Finds the product whose id matches the group buy's selected id, ignoring case, and returns
     * its index; with no selected id or no match it returns 0.
     */
    private int findSelectedProduct() {
        if (TextUtils.isEmpty(groupBuy.getSelectedId())) {
            return 0;
        }

        int position = 0;
        for (GroupBuyProduct p : groupBuyRequest.getGroupBuyProductList()) {
            // Also sets groupBuyProduct on a match; the caller then sets it again from the
            // returned index.
            if (p.getProductId().equalsIgnoreCase(groupBuy.getSelectedId())) {
                groupBuyProduct = p;
                return position;
            }
            position ++;
        }
        return 0;
    }

    /**
     * Marks the whole group buy ended only when the buy id matches exactly, with case counted.
     */
    private void closeGroupBuy(String buyId) {
        if (groupBuy.getBuyId().equals(buyId)) {
            groupBuy.setState(CONST.EntityState.结束.toString());
        }
    }

    /**
     * Ends only the first product with an exactly equal id; an unknown id changes nothing.
     */
    private void closeProduct(String productId) {
        for (GroupBuyProduct p : groupBuyRequest.getGroupBuyProductList()) {
            if (p.getProductId().equals(productId)) {
                p.setState(CONST.EntityState.结束.toString());
                break;
            }
        }
    }

    /**
     * Returns the index of the product with the given id and makes it groupBuyProduct, for example
     * index 2 in a list of 3; with no match the loop ends at the list size and productIndex is
     * returned unchanged.
     */
    private int changeProduct(String selectedId) {
        // The selected id is stored even when it is not in the list, so a later
        // findSelectedProduct falls back to index 0.
        groupBuy.setSelectedId(selectedId);
        int position = 0;
        for (GroupBuyProduct p : groupBuyRequest.getGroupBuyProductList()) {
            if (p.getProductId().equals(selectedId)) {
                groupBuyProduct = p;
                break;
            }
            position ++;
        }
        // An id that is not in the list keeps the product shown.
        return position < groupBuyRequest.getGroupBuyProductList().size() ? position : productIndex;
    }

    /**
     * Dispatches on the request type's ordinal; every type clears the spinner first.
     */
    @Override
    public void onHttpSucceed(int requestType) {
        refreshLayout.setRefreshing(false);

        if (requestType == CONST.HttpRequestType.group_buy_open.ordinal()) {
            if (groupBuyRequest.getGroupBuyProductList().size() > 0) {
                // Runs only when the list is not empty, so productIndex and groupBuyProduct keep
                // their old values when no products come back.
                productIndex = findSelectedProduct();
                groupBuyProduct = groupBuyRequest.getGroupBuyProductList().get(productIndex);
                updateView(groupBuyProduct);
            }

            // Built once from the request's product list. Picking only sends the change request.
            // The screen switches when the change message arrives in onWebSocketMessage.
            if (productPicker == null) {
                productPicker = buildOptionsPicker(groupBuyRequest.getGroupBuyProductList(), (options1, options2, options3, v) -> {
                    groupBuyRequest.change(groupBuy.getBuyId(), options1);
                });
            }

            // Both loads run after the shown product is chosen, so the orders requested belong to
            // productIndex.
            groupBuyRequest.loadMember(groupBuy.getBuyId());
            groupBuyRequest.loadOrder(groupBuy.getBuyId(), productIndex);
        }
        else if (requestType == CONST.HttpRequestType.group_buy_member.ordinal()) {
            // Members reloaded by the enter flow or an apply message are shown here.
            memberRecyclerViewAdapter.notifyDataSetChanged();
        }
        else if (requestType == CONST.HttpRequestType.group_buy_start.ordinal()) {
            // The request is expected to have updated the product's state, so the label flips and
            // the disabled button comes back.
            updateButtonState(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        }
        else if (requestType == CONST.HttpRequestType.group_buy_close.ordinal()) {
            updateButtonState(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        }
        else if (requestType == CONST.HttpRequestType.group_buy_order_load.ordinal()) {
            // Order loads and accepted quantities both redraw the product area so the ticker shows
            // the new orders.
            updateView(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        }
        else if (requestType == CONST.HttpRequestType.group_buy_quantity.ordinal()) {
            updateView(groupBuyRequest.getGroupBuyProductList().get(productIndex));
        }
    }

    @Override
    public void onHttpFailed(int requestType) {
        // Any failure stops the spinner, including failures of requests that did not start it.
        refreshLayout.setRefreshing(false);
        // A refused start or close gives the button back.
        if (requestType == CONST.HttpRequestType.group_buy_start.ordinal() || requestType == CONST.HttpRequestType.group_buy_close.ordinal()) {
            startActivityButton.setEnabled(true);
        }
    }

    /**
     * Main thread mode lets the handler touch views directly; messages arrive only between the
     * register in onCreate and the unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketMessage(WebSocketMessage message) {
        // Offline notices are applied without checking which group buy they belong to.
        if (CONST.MessageMasterType.hold.toString().equalsIgnoreCase(message.getMasterType()) && CONST.MessageControlType.offline.toString().equalsIgnoreCase(message.getDetailType())) {
            groupBuyRequest.updateMemberOnline(message.getDetailId(), false);
            memberRecyclerViewAdapter.notifyDataSetChanged();
        }

        // All other handling needs a hold message whose object id matches this buy id, ignoring
        // case.
        if (CONST.MessageMasterType.hold.toString().equalsIgnoreCase(message.getMasterType()) && message.getObjectId().equalsIgnoreCase(groupBuy.getBuyId())) {
            if (CONST.MessageControlType.enter.toString().equalsIgnoreCase(message.getDetailType())) {
                groupBuyRequest.updateMemberOnline(message.getDetailId(), true);
                memberRecyclerViewAdapter.notifyDataSetChanged();
            }
            else if (CONST.MessageControlType.leave.toString().equalsIgnoreCase(message.getDetailType())) {
                groupBuyRequest.updateMemberOnline(message.getDetailId(), false);
                memberRecyclerViewAdapter.notifyDataSetChanged();
            }
            else if (CONST.MessageControlType.apply.toString().equalsIgnoreCase(message.getDetailType())) {
                // A new applicant reloads the member list, and the server's text is shown as a
                // toast.
                groupBuyRequest.loadMember(groupBuy.getBuyId());
                ToastUtil.show(message.getContent());
            }
            else if (CONST.MessageControlType.quantity.toString().equalsIgnoreCase(message.getDetailType())) {
                // Another member's order reloads only the shown product's orders; its response
                // then redraws the view.
                groupBuyRequest.loadOrder(groupBuy.getBuyId(), productIndex);

                ToastUtil.show(message.getContent());
            }
            else if (CONST.MessageControlType.start.toString().equalsIgnoreCase(message.getDetailType())) {
                // Members may order once started; the host's button label is updated by its own
                // start response.
                orderProductButton.setEnabled(true);
                ToastUtil.show(message.getContent());
            }
            else if (CONST.MessageControlType.close.toString().equalsIgnoreCase(message.getDetailType())) {
                // A detail id means one product ended; without one the whole group buy ended.
                // Ordering is disabled in both cases.
                if (!TextUtils.isEmpty(message.getDetailId())) {
                    closeProduct(message.getDetailId());
                } else {
                    closeGroupBuy(message.getObjectId());
                }
                orderProductButton.setEnabled(false);
                ToastUtil.show(message.getContent());
            }
            else if (CONST.MessageControlType.change.toString().equalsIgnoreCase(message.getDetailType())) {
                // changeProduct must run before updateView so groupBuyProduct and productIndex
                // already point at the new product.
                productIndex = changeProduct(message.getDetailId());
                updateView(groupBuyProduct);
                groupBuyRequest.loadOrder(groupBuy.getBuyId(), productIndex);
                ToastUtil.show(message.getContent());
            }
        }
    }

    /**
     * This and the other empty overloads below are response shapes this screen does not use.
     */
    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpSucceed(int requestType, String result) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray array) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject object) {
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate binds the
     * service.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG,"onServiceDisconnected >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // Called only when the service process is lost, not on unbindService, so the field can
            // still hold the service after onDestroy.
            webSocketService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG,"onServiceConnected >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            WebSocketService.WebSocketServiceBinder binder = (WebSocketService.WebSocketServiceBinder) iBinder;
            // The cast relies on the service returning its own binder type from onBind.
            webSocketService = binder.getService();
        }
    };
}
