/*
 * Shows a list of group buys with pull-to-refresh, and lets the user apply to join one or open it.
 * The activity owns a KalleGroupBuyRequest, and the adapter is built from that request's
 * getGroupBuyList(). A load runs on each resume and on each pull, unless App.loginNecessary stops
 * it. Results come back through the OnHttpResponseListener callbacks, which stop the spinner and
 * redraw the list. Taps go through GroupBuyListClickListener, which applies or opens depending on
 * whether the user is the host or a member. WebSocket messages delivered by EventBus on the main
 * thread change a buy's selected id or mark it ended, in place in the request's list.
 */
package com.fenrarex.musicity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.App;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.dialog.CustomizeEditDialog;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.GroupBuy;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleGroupBuyRequest;
import com.fenrarex.musicity.network.util.ToastUtil;
import com.fenrarex.musicity.network.websocket.WebSocketMessage;
import com.fenrarex.musicity.recycler.adapter.GroupBuyRecyclerViewAdapter;
import com.fenrarex.musicity.recycler.event.RecyclerViewItemClickListener;
import com.brinenia.widget.animation.SlideEnter.SlideTopEnter;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyViewActivity extends BaseActivity implements KalleBase.OnHttpResponseListener {
    private static final String TAG = GroupBuyViewActivity.class.getSimpleName();
    /**
     * 网络请求
     */
    private KalleGroupBuyRequest groupBuyRequest;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * recycler view 相关
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_view);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getDrawable(R.drawable.icon_menu_overflow_dark));
        setSupportActionBar(toolbar);

        // The request must exist before the adapter, because the adapter is built from the
        // request's list, and this activity is passed in to receive its callbacks.
        groupBuyRequest = new KalleGroupBuyRequest(this);
        groupBuyRequest.setResponseListener(this);
        recyclerViewAdapter = new GroupBuyRecyclerViewAdapter(this, groupBuyRequest.getGroupBuyList());

        /* 下拉刷新 */
        refreshLayout = findViewById(R.id.refresh_layout);
        // The spinner scales in and comes to rest 400 px from the top.
        refreshLayout.setProgressViewEndTarget(true, 400);
        // The pull distance is 200 dp converted to pixels; for example, at density 3.0 the user
        // must drag 600 px to trigger a refresh.
        refreshLayout.setDistanceToTriggerSync((int)(200 * getResources().getDisplayMetrics().density));
        /* 列表显示 */
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recyclerViewAdapter);
        // The RecyclerView is passed as well as the activity so that the listener can hit-test
        // which child view was tapped.
        recyclerView.addOnItemTouchListener(new GroupBuyListClickListener(this, recyclerView));
        /* 列表刷新 */
        refreshListener = () -> fetchRefresh(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        /* 注册消息通知 */
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load runs on every resume, including each return from the group buy screens opened
        // from this list.
        fetchRefresh(false);
    }

    @Override
    public void onHttpSucceed(int requestType) {
        // Request types arrive as int ordinals of CONST.HttpRequestType and are matched against
        // them here.
        if(CONST.HttpRequestType.group_buy_apply.ordinal() == requestType) {
            ToastUtil.show("申请成功，请等待处理");
            // A successful apply only redraws the rows; it does not reload the list.
            recyclerViewAdapter.notifyDataSetChanged();
        } else if(CONST.HttpRequestType.group_buy_load.ordinal() == requestType) {
            refreshLayout.setRefreshing(false);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject responseObject) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray dataArray) {
    }

    @Override
    public void onHttpSucceed(int requestType, String result) {
    }

    @Override
    public void onHttpFailed(int requestType) {
        // Every failure stops the spinner, including apply failures, when the spinner may not be
        // showing.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }

    /**
     * The adapter is created in onCreate and redrawn by the callbacks and by closeGroupBuy.
     */
    private GroupBuyRecyclerViewAdapter recyclerViewAdapter;

    /**
     * The listener is static and holds weak references, so the RecyclerView that owns it does not
     * keep the activity alive.
     */
    public static class GroupBuyListClickListener extends RecyclerViewItemClickListener {
        private WeakReference<GroupBuyViewActivity> activityWeakReference;
        private WeakReference<RecyclerView> recyclerViewReference;

        GroupBuyListClickListener(GroupBuyViewActivity activity, RecyclerView recyclerView) {
            super(recyclerView);
            activityWeakReference = new WeakReference<>(activity);
            recyclerViewReference = new WeakReference<>(recyclerView);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
            GroupBuyViewActivity activity = activityWeakReference.get();
            RecyclerView recyclerView = recyclerViewReference.get();
            int position = vh.getAdapterPosition();
            // The activity may already be collected, and NO_POSITION means the holder no longer
            // maps to a row; both cases ignore the tap.
            if (activity == null || position == RecyclerView.NO_POSITION)
                return;
            // The adapter position is used directly as an index into the request's list, so the
            // two must stay in the same order.
            GroupBuy groupBuy = activity.groupBuyRequest.getGroupBuyList().get(position);
            // The host check compares against the stored "userId", ignoring case, with "" as the
            // default. A host opens the buy from a tap anywhere on the row.
            if(!groupBuy.getHostId().equalsIgnoreCase(AppConfig.get("userId", ""))) {
                if(vh instanceof GroupBuyRecyclerViewAdapter.GroupBuyViewHolder) {
                    /* 确认是哪个子 view 被点到了 */
                    GroupBuyRecyclerViewAdapter.GroupBuyViewHolder holder = (GroupBuyRecyclerViewAdapter.GroupBuyViewHolder) vh;
                    // Only a tap that lands on a child view inside the row does anything; a null
                    // result is ignored.
                    View view = holder.getHitView(recyclerView, x, y);
                    if(null != view) {
                        if(view.getId() == R.id.activity_apply_button) {
                            activity.applyGroupBuy(position);
                        } else if (groupBuy.getMemberUserId().equalsIgnoreCase(AppConfig.get("userId", ""))) {
                            activity.launchGroupBuyActivity(position);
                        } else {
                            ToastUtil.show(R.string.label_group_buy_apply_necessary);
                        }
                    }
                }
            } else {
                activity.launchGroupBuyActivity(position);
            }
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {
        }
    }

    /**
     * 申请参与演播室
     */
    private void applyGroupBuy(int position) {
        // Without a stored "realName" the user must type a name first; otherwise they confirm and
        // apply with an empty name.
        if(TextUtils.isEmpty(AppConfig.get("realName", ""))) {
            launchEnrollDialog(position);
        } else {
            // The dialog cannot be cancelled by an outside touch or the back key, so it ends only
            // by pressing confirm or cancel.
            new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.dialog_title).setMessage(getString(R.string.label_group_buy_apply)).setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                groupBuyRequest.apply(position, "");
                dialog.dismiss();
            }).setNegativeButton(R.string.dialog_cancel, null).show();
        }
    }

    private void launchEnrollDialog(int position) {
        SlideTopEnter slideTopIn = new SlideTopEnter();
        CustomizeEditDialog groupBuyEnrollDialog = new CustomizeEditDialog(this, null, "请输入您的姓名", false);
        groupBuyEnrollDialog.setOnEditButtonClick(new CustomizeEditDialog.OnEditButtonClick() {
            @Override
            public void onCancelInput() {
            }

            @Override
            public void onAcceptInput(String input) {
                // The typed name is sent with the application for the tapped position.
                groupBuyRequest.apply(position, input);
            }
        });
        // The dialog is shown at 0.85 width scale with a slide-in-from-top animation.
        groupBuyEnrollDialog.widthScale(0.85f).showAnim(slideTopIn).show();
    }

    /**
     * 进入播放活动
     * @param position 在recyclerview中的位置
     */
    private void launchGroupBuyActivity(int position) {
        GroupBuy groupBuy = groupBuyRequest.getGroupBuyList().get(position);
        Intent intent;
        // The constant is compared on the left, so a null buy type fails the test and opens
        // GroupBuyAuctionActivity, as any other type does.
        if(CONST.GroupBuyType.拼团优惠.toString().equals(groupBuy.getBuyType())) {
            intent = new Intent(this, GroupBuyTogetherActivity.class);
        } else {
            intent = new Intent(this, GroupBuyAuctionActivity.class);
        }
        // The chosen screen receives the whole GroupBuy under the "groupBuy" key.
        intent.putExtra("groupBuy", groupBuy);
        startActivity(intent);
    }

    /**
     * 监听返回按钮
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void fetchRefresh(boolean pullToRefresh) {
        // If App.loginNecessary returns true, nothing is loaded and the spinner is left as it was.
        if(App.loginNecessary(this)) return;
        // The spinner is started only when it is not already running, as it already is during a
        // pull.
        if(!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        groupBuyRequest.load();
    }

    private void closeGroupBuy(String buyId) {
        // Only the first buy whose id matches exactly (case-sensitive) is marked 结束; the list is
        // redrawn even when no id matches.
        for(GroupBuy groupBuy : groupBuyRequest.getGroupBuyList()) {
            if(groupBuy.getBuyId().equals(buyId)) {
                groupBuy.setState(CONST.EntityState.结束.toString());
                break;
            }
        }
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The subscriber is unregistered before super.onDestroy, so no message can reach the
        // activity after it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery means the list and the adapter are only touched on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketMessage(WebSocketMessage socketMessage) {
        // Only "hold" messages are handled. "change" sets the selected id on the first buy whose
        // id matches the object id, ignoring case. "close" ends the buy only when the detail id is
        // empty.
        if(CONST.MessageMasterType.hold.toString().equalsIgnoreCase(socketMessage.getMasterType())) {
            if(CONST.MessageControlType.change.toString().equalsIgnoreCase(socketMessage.getDetailType())) {
                for(GroupBuy groupBuy : groupBuyRequest.getGroupBuyList()) {
                    if(groupBuy.getBuyId().equalsIgnoreCase(socketMessage.getObjectId())) {
                        groupBuy.setSelectedId(socketMessage.getDetailId());
                        break;
                    }
                }
            } else if(CONST.MessageControlType.close.toString().equalsIgnoreCase(socketMessage.getDetailType())) {
                if(TextUtils.isEmpty(socketMessage.getDetailId())) {
                    closeGroupBuy(socketMessage.getObjectId());
                }
            }
        }
    }
}
