/*
 * Pixel conversion and a hit test for child views.
 */
package com.fenrarex.musicity.util;

import android.content.res.Resources;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dp2px(float dp) {
        // Uses the system display density and adds 0.5 to round to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the point x, y of parent lies on child, a shown view inside parent.
     */
    public static boolean isTouchInView(View parent, View child, int x, int y) {
        if (child == null || !child.isShown()) {
            return false;
        }
        int left = 0;
        int top = 0;
        // Walks up from child to parent, adding each view's offset minus its scroll, to get the
        // child's top-left corner in parent coordinates. If parent is not an ancestor, the walk
        // stops at the top of the hierarchy.
        for (View v = child; v != parent && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            left += v.getLeft() - v.getScrollX();
            top += v.getTop() - v.getScrollY();
        }
        // The left and top edges are inside the view; the right and bottom edges are not.
        return x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight();
    }
}
