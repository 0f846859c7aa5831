/*
 * Adds a drawable after each child of a RecyclerView. getItemOffsets reserves room equal to the
 * drawable's intrinsic height below each child, or its width to the right. onDraw then paints it
 * in that room for every attached child. orientation decides both steps, and inset is taken off
 * both ends of each divider's long side.
 */
package com.fenrarex.musicity.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The divider drawable between the rows of a list, after each row; vertical lists put it below,
 * horizontal ones beside. inset keeps it that many pixels from both ends.
 */
public class GraySpaceDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final int inset;

    /**
     * orientation is compared only with LinearLayoutManager.VERTICAL; any other value gives the
     * horizontal layout.
     */
    public GraySpaceDecoration(Context context, int orientation, @DrawableRes int dividerRes, int inset) {
        this.orientation = orientation;
        this.divider = context.getDrawable(dividerRes);
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The last child also gets this gap, because no position is checked.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only children that are currently attached are drawn; rows scrolled off screen have no
        // child view here.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // With a parent 1080 px wide, no padding and an inset of 32, the divider spans x
                // from 32 to 1048, just below the child.
                divider.setBounds(parent.getPaddingLeft() + inset, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - inset, child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop() + inset,
                        child.getRight() + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - inset);
            }
            // One Drawable is reused: its bounds are reset before every draw.
            divider.draw(canvas);
        }
    }
}
