package com.fenrarex.musicity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * A GridLayout that can take children without asking for a layout each time; the caller asks
 * once when it is done.
 */
public class MyGridLayout extends GridLayout {

    public MyGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addView(View child, boolean preventRequestLayout) {
        addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(),
                preventRequestLayout);
    }
}
