/*
 * Shows a paged list of items for sale in a RecyclerView inside a scroll view with
 * pull-to-refresh. Every resume and every pull shows the spinner and asks the sale request for its
 * page. The adapter gets the page's data list at setup, and a success callback only hides the
 * spinner and tells the adapter the data changed. Tapping an item opens its detail activity, or
 * the login screen first when no user id is stored.
 */
package com.fenrarex.musicity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.SellingViewActivity;
import com.fenrarex.musicity.activity.ui.login.LoginActivity;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.Selling;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleSaleRequest;
import com.fenrarex.musicity.recycler.adapter.SellingRecyclerViewAdapter;
import com.fenrarex.musicity.recycler.event.RecyclerViewItemClickListener;
import com.fenrarex.musicity.view.ObservedNestedScrollView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMall extends FragmentBase implements ObservedNestedScrollView.ScrollViewListener, KalleBase.OnHttpResponseListener {
    private View movableFilterView;
    private View fixableFilterView;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private ObservedNestedScrollView scrollView;

    private RecyclerView recyclerView;
    private SellingRecyclerViewAdapter recyclerViewAdapter;

    private KalleSaleRequest saleRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, before onViewCreated, because the adapter setup there reads the request's
        // page list.
        this.saleRequest = new KalleSaleRequest(getContext());
        saleRequest.setResponseListener(this);

        return inflater.inflate(R.layout.fragment_home_mall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getView() == null) {
            return;
        }

        this.movableFilterView = view.findViewById(R.id.mall_filter_movable);
        this.fixableFilterView = view.findViewById(R.id.mall_filter_fixable);

        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.refreshLayout.setProgressViewEndTarget(true, 400);
        this.refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));

        this.scrollView = view.findViewById(R.id.scroll_view);
        this.scrollView.setScrollViewListener(this);

        this.recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter and the click listener both read the item list from saleRequest's page, so
        // positions in one match the other.
        this.recyclerViewAdapter = new SellingRecyclerViewAdapter(getContext(), saleRequest.getSalePage().getDataList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(recyclerViewAdapter);
        // Item taps are routed through a listener that holds this fragment only by weak reference.
        this.recyclerView.addOnItemTouchListener(new GoodsItemClickListener(this, recyclerView));

        this.refreshListener = () -> fetchRefresh(true);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the page every time the fragment resumes, not only on the first show.
        fetchRefresh(false);
    }

    /**
     * Shows the spinner unless a pull already did, then asks for the sale page; the success or
     * failure callback hides it.
     */
    private void fetchRefresh(boolean pullToRefresh) {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        saleRequest.loadSalePage();
    }

    private void launchSellingView(Selling selling) {
        // An empty or missing "userId" setting counts as logged out and sends the user to
        // LoginActivity with the login request code; no item is opened in that case.
        String userId = AppConfig.get().getString("userId", "");
        if (TextUtils.isEmpty(userId)) {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), CONST.ActivityRequestCode.login.ordinal());
            return;
        }

        Intent intent = new Intent(getContext(), SellingViewActivity.class);
        // The whole Selling object travels in the intent under the "selling" key.
        intent.putExtra("selling", selling);
        startActivity(intent);
    }

    @Override
    public void onHttpSucceed(int requestType) {
        // Runs for any request type, hiding the spinner and redrawing the whole list.
        refreshLayout.setRefreshing(false);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFailed(int requestType) {
        refreshLayout.setRefreshing(false);
    }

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
    public void onHttpSucceed(int requestType, JSONArray result) {

    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject result) {

    }

    @Override
    public void onScrollChanged(ObservedNestedScrollView scrollView, int l, int t, int oldl, int oldt) {

    }

    /**
     * Static, so it keeps no hidden link to the fragment; the weak reference lets the fragment be
     * collected while the listener still exists.
     */
    public static class GoodsItemClickListener extends RecyclerViewItemClickListener {
        private WeakReference<FragmentMall> fragmentWeakReference;

        public GoodsItemClickListener(FragmentMall fragment, RecyclerView recyclerView) {
            super(recyclerView);

            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
            FragmentMall fragment = fragmentWeakReference.get();
            // The holder's current adapter position indexes the page list.
            int adapterPosition = vh.getAdapterPosition();
            // The fragment may be gone, or the item may have no position during a data refresh
            if (fragment == null || adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Looks up the item in the same page list the adapter shows, using the holder's
            // position.
            fragment.launchSellingView(fragment.saleRequest.getSalePage().getDataList().get(adapterPosition));
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {

        }
    }

}
