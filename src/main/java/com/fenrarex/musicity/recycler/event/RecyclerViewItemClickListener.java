package com.fenrarex.musicity.recycler.event;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrarex.musicity.view.scrolling.InfiniteScrollViewItemClickListener;

/**
 * Reports taps and long presses on the row under the touch point, with the point in the list's
 * coordinates; the scrolling notice lists use the same listener.
 */
public abstract class RecyclerViewItemClickListener extends InfiniteScrollViewItemClickListener {

    public RecyclerViewItemClickListener(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
