/*
 * Lists one order state's orders in a RecyclerView with pull-to-refresh. onCreateView reads the
 * state from the arguments and creates a KalleOrderRequest with this fragment as its listener. It
 * builds the adapter over that request's order-page list, so reloads change the data in place and
 * onHttpSucceed only notifies and stops the spinner. onResume reloads every time the tab returns,
 * and a swipe reloads too. Taps on a card's cancel or received text send the matching request with
 * that card's position.
 */
package com.fenrarex.musicity.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrarex.musicity.R;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleOrderRequest;
import com.fenrarex.musicity.recycler.adapter.OrderRecyclerViewAdapter;
import com.fenrarex.musicity.recycler.event.RecyclerViewItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the orders screen: the orders in one state, or all of them. 取消订单 and 确认收货 on a
 * card act on its order; on a tab of one state the order then leaves the list, on 全部 it stays
 * with its new state.
 */
public class FragmentOrder extends Fragment implements KalleBase.OnHttpResponseListener {

    /**
     * Set in onCreateView, so it is null until the view is created.
     */
    private CONST.OrderState orderState;
    private KalleOrderRequest orderRequest;
    private SwipeRefreshLayout refreshLayout;
    private OrderRecyclerViewAdapter recyclerViewAdapter;

    public static Fragment newInstance(CONST.OrderState orderState) {
        FragmentOrder fragment = new FragmentOrder();
        Bundle arguments = new Bundle();
        // The state is stored as its toString, which valueOf in onCreateView must be able to read
        // back as a constant's name.
        arguments.putString("orderState", orderState.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        orderState = CONST.OrderState.valueOf(requireArguments().getString("orderState"));
        // A new request object is made each time the view is created, and this fragment receives
        // its callbacks.
        orderRequest = new KalleOrderRequest(getContext());
        orderRequest.setResponseListener(this);

        // The adapter gets the request's list once, so rows show whatever the request loads into
        // that list.
        recyclerViewAdapter = new OrderRecyclerViewAdapter(getContext(), orderRequest.getOrderPage().getDataList());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
                // getHitView finds which child of the card lies under the touch point; taps
                // elsewhere on the card do nothing.
                View hit = ((OrderRecyclerViewAdapter.OrderViewHolder) vh).getHitView(recyclerView, x, y);
                // On the 全部 tab this is false, so a changed order stays in the list; on a
                // single-state tab it is true.
                boolean removed = orderState != CONST.OrderState.全部;
                if (hit.getId() == R.id.cancel_order_text) {
                    // getAdapterPosition gives -1 while the adapter is still being updated, and
                    // that value is passed on as it is.
                    orderRequest.cancelOrder(vh.getAdapterPosition(), removed);
                } else if (hit.getId() == R.id.received_order_text) {
                    orderRequest.receivedOrder(vh.getAdapterPosition(), removed);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {
            }
        });

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // A swipe reloads the same state; onHttpSucceed or onHttpFailed turns the spinner off.
        refreshLayout.setOnRefreshListener(() -> orderRequest.loadOrder(orderState.toString()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown by hand because a load started from code does not show it.
        refreshLayout.setRefreshing(true);
        orderRequest.loadOrder(orderState.toString());
    }

    @Override
    public void onHttpSucceed(int requestType) {
        // Both the success and the failure path stop the spinner, so it never stays on after a
        // reply.
        refreshLayout.setRefreshing(false);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFailed(int requestType) {
        refreshLayout.setRefreshing(false);
    }

    /**
     * The other callback overloads carry results this screen does not use, so they are left empty.
     */
    @Override
    public void onHttpSucceed(int requestType, JSONObject jsonObject) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray jsonArray) {
    }

    @Override
    public void onHttpSucceed(int requestType, String payid) {
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }
}
