/*
 * Shows the list of submitted feedback in a RecyclerView inside a SwipeRefreshLayout. The list is
 * loaded through a KalleFeedbackRequest. A load starts on every resume, on pull-to-refresh and
 * from the refresh menu item. Each load shows the spinner, and both response callbacks hide it.
 * The append menu item opens FeedbackAppendActivity, and returning from it triggers onResume,
 * which loads the list again.
 */
package com.fenrarex.musicity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleFeedbackRequest;
import com.fenrarex.musicity.recycler.adapter.FeedbackRecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: FeedbackListActivity
 * 意见反馈
 */
public class FeedbackListActivity extends BaseActivity implements KalleBase.OnHttpResponseListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private FeedbackRecyclerViewAdapter recyclerViewAdapter;

    private KalleFeedbackRequest feedbackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Http Request
        feedbackRequest = new KalleFeedbackRequest(this);
        feedbackRequest.setResponseListener(this);

        //Recycler View
        recyclerViewAdapter = new FeedbackRecyclerViewAdapter(this, feedbackRequest.getFeedbackList());

        refreshLayout = findViewById(R.id.refresh_layout);
        // Converts 200 dp to pixels for the pull distance; at a density of 2.0 that gives 400 px.
        int offset = (int) (200 * getResources().getDisplayMetrics().density);
        // The end target of 400 is in raw pixels, not scaled by density.
        refreshLayout.setProgressViewEndTarget(true, 400);
        refreshLayout.setDistanceToTriggerSync(offset);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recyclerViewAdapter);

        // Pull-to-refresh and the menu refresh both go through fetchRefresh.
        refreshListener = () -> fetchRefresh(true);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_refresh) {
            fetchRefresh(true);

        } else if (id == R.id.action_append) {
            Intent intent = new Intent(this, FeedbackAppendActivity.class);
            startActivity(intent);
        }

        // Menu items handled above still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Loads on every resume, including the first one after onCreate and each return from the
        // append screen.
        fetchRefresh(false);
    }

    private void fetchRefresh(boolean pullToRefresh) {
        // Set explicitly so the spinner also shows for menu and resume loads, not only for a pull.
        refreshLayout.setRefreshing(true);
        feedbackRequest.load();
    }

    //KalleBase.OnHttpResponseListener接口：网络访问响应事件
    public void onHttpSucceed(int requestType) {
        // The request type is not checked, so any success without a payload stops the spinner and
        // redraws the list.
        refreshLayout.setRefreshing(false);
        recyclerViewAdapter.notifyDataSetChanged();
    }
    public void onHttpSucceed(int requestType, JSONArray response) {}
    public void onHttpSucceed(int requestType, JSONObject response) {}
    public void onHttpSucceed(int requestType, String response) {}
    public void onHttpSucceed(int requestType, int position) {}
    /**
     * A failure only stops the spinner; the list keeps its rows.
     */
    public void onHttpFailed(int requestType) {
        refreshLayout.setRefreshing(false);
    }
    public void onHttpFailed(int requestType, long wechatTransactionId) {}
}
