package com.fenrarex.smartindicator.base;

import android.content.Context;

/**
 * Gives the navigator its titles, one per page.
 */
public abstract class SmartNavigatorAdapter {

    public abstract int getCount();

    /**
     * The title must be a View.
     */
    public abstract ITitleView getTitleView(Context context, int index);

    public abstract IIndicator getIndicator(Context context);
}
