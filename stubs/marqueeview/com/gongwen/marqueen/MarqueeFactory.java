/*
 * Stand-in for MarqueeView's MarqueeFactory (com.gongwen.marqueen), which no registry serves: it
 * makes one item view per data entry for a MarqueeView.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    private final List<T> views = new ArrayList<>();

    public MarqueeFactory(Context context) {
        this.mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void setData(List<E> data) {
        views.clear();
        for (E item : data) {
            views.add(generateMarqueeItemView(item));
        }
    }

    public List<T> getMarqueeViews() {
        return views;
    }
}
