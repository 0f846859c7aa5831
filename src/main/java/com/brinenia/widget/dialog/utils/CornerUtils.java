package com.brinenia.widget.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded backgrounds for dialogs and their buttons.
 */
public final class CornerUtils {

    private CornerUtils() {
    }

    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A button background in the pressed colour while pressed, else the normal one. Position -2
     * rounds all four corners; any other position leaves them square.
     */
    public static Drawable btnSelector(float radius, int normalColor, int pressedColor, int position) {
        float corner = position == -2 ? radius : 0;
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, cornerDrawable(pressedColor, corner));
        selector.addState(new int[]{}, cornerDrawable(normalColor, corner));
        return selector;
    }
}
