/*
 * Builds a FrameLayout that stacks a SwipeRefreshLayout, holding a RecyclerView that fills it,
 * under a horizontal indeterminate ProgressBar at the bottom edge. The setters pass straight to
 * the refresh layout or the list. The getters hand out the inner views, so callers can do the rest
 * themselves, such as showing the bar while more items load.
 */
package com.brinenia.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView inside a pull-to-refresh layout, with a "loading more" bar at its foot, hidden
 * until a caller shows it.
 */
public class SuperRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeToRefresh;
    private final RecyclerView recyclerView;
    private final ProgressBar moreProgressView;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeToRefresh = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // The list is the refresh layout's only child, so pulling down while the list is at its
        // top starts the refresh.
        swipeToRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the refresh layout, so the FrameLayout draws it over the foot of the list;
        // it starts GONE, and only a caller changes that, through getMoreProgressView.
        moreProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        moreProgressView.setIndeterminate(true);
        moreProgressView.setVisibility(View.GONE);
        addView(moreProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeToRefresh;
    }

    public View getMoreProgressView() {
        return moreProgressView;
    }

    /**
     * Called when the user pulls to refresh; the spinner keeps turning until a caller stops it
     * through getSwipeToRefresh.
     */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeToRefresh.setOnRefreshListener(listener);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }
}
