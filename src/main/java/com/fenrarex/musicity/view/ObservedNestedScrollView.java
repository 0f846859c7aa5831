/*
 * Overrides onScrollChanged so each scroll position change, together with this view, reaches one
 * optional listener after the base class has handled it.
 */
package com.fenrarex.musicity.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that tells its listener each time it scrolls.
 */
public class ObservedNestedScrollView extends NestedScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservedNestedScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds one listener; setting a new one replaces the old, and null turns notification off.
     */
    private ScrollViewListener scrollViewListener;

    public ObservedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first, so its own scroll handling has happened before the listener
        // is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
