/*
 * Stand-in for MarqueeView (com.gongwen.marqueen), which no registry serves: only the members the
 * app calls. A ViewFlipper that shows the factory's item views in turn, with the given in and out
 * animations.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

public class MarqueeView<T extends View, E> extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        removeAllViews();
        for (T view : factory.getMarqueeViews()) {
            addView(view);
        }
    }
}
