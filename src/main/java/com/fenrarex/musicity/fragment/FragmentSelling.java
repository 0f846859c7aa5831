/*
 * Lists items for sale from the sale request's page in a pull-to-refresh recycler view, reloading
 * on every resume and every pull. The adapter is built over the page's data list, and any
 * successful response tells it to redraw. A tap stores the tapped item in selling and opens its
 * detail screen when a userId is saved in AppConfig. Otherwise it opens login for a result, and
 * onActivityResult opens the stored item once login returns OK.
 */
package com.fenrarex.musicity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.brinenia.recycler.SuperRecyclerView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSelling extends FragmentBase implements KalleBase.OnHttpResponseListener {
    private SuperRecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Created in onCreateView; it holds the sale page that the adapter shows and the click
     * listener indexes.
     */
    private KalleSaleRequest saleRequest;

    private SellingRecyclerViewAdapter recyclerViewAdapter;

    /**
     * The last tapped item, kept here so it survives the login round trip.
     */
    private Selling selling;

    public FragmentSelling() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saleRequest = new KalleSaleRequest(getContext());
        saleRequest.setResponseListener(this);

        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getView() == null) {
            return;
        }

        recyclerView = view.findViewById(R.id.recycler_view);

        // The adapter receives the page's data list once, when the view is created.
        recyclerViewAdapter = new SellingRecyclerViewAdapter(getContext(), saleRequest.getSalePage().getDataList());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(recyclerViewAdapter);

        // Stretches the load-more progress view across the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Item taps are detected on the inner RecyclerView that SuperRecyclerView wraps.
        recyclerView.addOnItemTouchListener(new FragmentSelling.ShelfViewClickListener(this, recyclerView.getRecyclerView()));

        refreshListener = () -> fetchRefresh(true);

        recyclerView.setRefreshListener(refreshListener);
    }

    public void onResume() {
        super.onResume();

        fetchRefresh(false);
    }

    /**
     * The request code is the login ordinal that launchSellingView passes to
     * startActivityForResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the item that was tapped before login, which was kept in selling, once the login
        // succeeded.
        if (requestCode == CONST.ActivityRequestCode.login.ordinal() && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), SellingViewActivity.class);
            intent.putExtra("selling", selling);
            startActivity(intent);
        }
    }

    private void fetchRefresh(boolean pullToRefresh) {
        // Turns the spinner on only when a pull has not already shown it.
        if (!recyclerView.getSwipeToRefresh().isRefreshing()) {
            recyclerView.getSwipeToRefresh().setRefreshing(true);
        }

        saleRequest.loadSalePage();
    }

    /**
     * A missing userId falls back to an empty string, which counts as not signed in.
     */
    private void launchSellingView() {
        String userId = AppConfig.get().getString("userId", "");
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, CONST.ActivityRequestCode.login.ordinal());
        } else {
            Intent intent = new Intent(getContext(), SellingViewActivity.class);
            intent.putExtra("selling", selling);
            startActivity(intent);
        }
    }

    @Override
    public void onHttpSucceed(final int requestType, final JSONObject resultJsonObject) {

    }

    @Override
    public void onHttpSucceed(final int requestType, final JSONArray resultJsonArray) {

    }

    @Override
    public void onHttpSucceed(final int requestType, final String resultString) {

    }

    @Override
    public void onHttpSucceed(final int requestType, final int position) {

    }

    @Override
    public void onHttpSucceed(final int requestType) {
        // Not filtered by request type: any success stops the spinner and redraws the whole list.
        recyclerView.getSwipeToRefresh().setRefreshing(false);

        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * onCreateView inflates this layout, and onViewCreated looks up recycler_view inside it.
     */
    public int getLayoutResourceId() {
        return R.layout.fragment_home_selling;
    }

    @Override
    public void onHttpFailed(final int requestType) {
        recyclerView.getSwipeToRefresh().setRefreshing(false);
    }

    @Override
    public void onHttpFailed(final int requestType, final long wechatTransactionId) {

    }

    /**
     * Static and holding the fragment only weakly, so the touch listener keeps no strong reference
     * to the fragment.
     */
    public static class ShelfViewClickListener extends RecyclerViewItemClickListener {
        private WeakReference<FragmentSelling> fragmentWeakReference;

        public ShelfViewClickListener(FragmentSelling fragment, RecyclerView recyclerView) {
            super(recyclerView);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        public void onItemClick(RecyclerView.ViewHolder holder, int x, int y) {
            FragmentSelling sellingFragment = fragmentWeakReference.get();
            // NO_POSITION means the holder is no longer bound to an item, for example during a
            // data change, so the tap is ignored.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The adapter position indexes the same data list the adapter shows, so the tapped row
            // maps to its item.
            sellingFragment.selling = sellingFragment.saleRequest.getSalePage().getDataList().get(holder.getAdapterPosition());
            sellingFragment.launchSellingView();
        }

        /**
         * Long presses do nothing.
         */
        public void onItemLongClick(RecyclerView.ViewHolder holder, int x, int y) {
        }
    }
}
