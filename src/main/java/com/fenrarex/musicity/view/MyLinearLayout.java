package com.fenrarex.musicity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can take children without asking for a layout each time; the caller asks
 * once when it is done.
 */
public class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addView(View child, LayoutParams params, boolean preventRequestLayout) {
        addViewInLayout(child, -1, params, preventRequestLayout);
    }
}
