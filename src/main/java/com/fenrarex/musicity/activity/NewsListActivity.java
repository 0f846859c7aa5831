/*
 * Lists news items in a SuperRecyclerView with pull-to-refresh, and opens NewsActivity for the
 * tapped item. The adapter is built from contentRequest.getNewsPage().getDataList(), and each
 * resume or pull calls loadNews. The no-argument success callback stops the spinner and redraws
 * the list, while a failure only stops the spinner. Taps go through NewsViewClickListener, which
 * reads the News at the tapped adapter position and passes it as the "news" extra that
 * NewsActivity reads in onCreate.
 */
package com.fenrarex.musicity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.decoration.GraySpaceDecoration;
import com.fenrarex.musicity.model.News;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleContentRequest;
import com.fenrarex.musicity.recycler.adapter.NewsRecyclerViewAdapter;
import com.fenrarex.musicity.recycler.event.RecyclerViewItemClickListener;
import com.brinenia.recycler.SuperRecyclerView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements KalleBase.OnHttpResponseListener {
    /**
     * 访问服务器的http请求
     **/
    private KalleContentRequest contentRequest;
    /**
     * 新闻列表
     */
    private SuperRecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private NewsRecyclerViewAdapter recyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        /* http 请求 */
        contentRequest = new KalleContentRequest(this);
        contentRequest.setResponseListener(this);

        /* 列表显示 */
        recyclerView = findViewById(R.id.recycler_view);
        // The request must be created first, because the adapter is built from its news page data
        // list.
        recyclerViewAdapter = new NewsRecyclerViewAdapter(this, contentRequest.getNewsPage().getDataList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        /* 显示 load more 的位置 */
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.addItemDecoration(new GraySpaceDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_item_divider, 0));
        // The touch listener is attached to the inner RecyclerView returned by getRecyclerView,
        // not to the SuperRecyclerView wrapper.
        recyclerView.addOnItemTouchListener(new NewsViewClickListener(this, recyclerView.getRecyclerView()));

        /* 列表刷新 */
        refreshListener = () -> fetchRefresh(true);
        recyclerView.setRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded each time the screen resumes, including on first display, since
        // onCreate does not load it.
        fetchRefresh(false);
    }

    private void fetchRefresh(boolean pullToRefresh) {
        // The spinner is started only when it is not already running, as it already is during a
        // pull.
        if(!recyclerView.getSwipeToRefresh().isRefreshing()) {
            recyclerView.getSwipeToRefresh().setRefreshing(true);
        }
        contentRequest.loadNews();
    }

    @Override
    public void onHttpSucceed(int requestType) {
        // Any success with no payload is treated as a finished news load, whatever the request
        // type.
        recyclerView.getSwipeToRefresh().setRefreshing(false);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject object) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray dataArray) {
    }

    @Override
    public void onHttpSucceed(int requestType, String result) {
    }

    @Override
    public void onHttpFailed(int requestType) {
        recyclerView.getSwipeToRefresh().setRefreshing(false);
    }

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }

    /**
     * The listener holds the activity weakly, so the RecyclerView that owns it does not keep the
     * activity alive.
     */
    public static class NewsViewClickListener extends RecyclerViewItemClickListener {
        private WeakReference<NewsListActivity> activityWeakReference;

        public NewsViewClickListener(NewsListActivity activity, RecyclerView recyclerView) {
            super(recyclerView);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
            NewsListActivity activity = activityWeakReference.get();
            int position = vh.getAdapterPosition();
            // NO_POSITION means the holder no longer maps to a row, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION)
                return;
            // The adapter position indexes the same data list the adapter was built from.
            News news = activity.contentRequest.getNewsPage().getDataList().get(position);
            Intent intent = new Intent(activity, NewsActivity.class);
            intent.putExtra("news", news);
            activity.startActivity(intent);
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {
        }
    }
}
