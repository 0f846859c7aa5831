package com.fenrarex.smartindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenrarex.smartindicator.navigator.SmartNavigator;

/**
 * A tab bar for a pager: it shows its navigator and hands it the pager's page events (see
 * utils.ViewPagerHelper).
 */
public class SmartIndicator extends FrameLayout {

    private SmartNavigator navigator;

    public SmartIndicator(Context context) {
        super(context);
    }

    public SmartIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(SmartNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
