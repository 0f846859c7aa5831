/*
 * The caller sets the start and end points and an optional listener, adds the view to a container,
 * then calls start. A 600 ms animator runs t from 0 to 1. Each frame places the dot on a quadratic
 * curve and redraws it. When the animation ends, the view removes itself from its parent before
 * telling the listener.
 */
package com.fenrarex.musicity.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * A red dot that flies in an arc from the start to the end point (in the coordinates of the view
 * it is added to), then removes itself.
 */
public class CartAnimationView extends View {

    /**
     * Relays the animator's four events, passing this view instead of the Animator.
     */
    public interface AnimationViewListener {
        void onAnimationStart(CartAnimationView animationView);

        void onAnimationEnd(CartAnimationView animationView);

        void onAnimationCancel(CartAnimationView animationView);

        void onAnimationRepeat(CartAnimationView animationView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Point startPosition = new Point();
    private Point endPosition = new Point();
    /**
     * Current centre of the dot: written by the update listener, read by onDraw, and 0,0 before
     * the first frame.
     */
    private float x;
    private float y;
    private AnimationViewListener listener;

    public CartAnimationView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        // 10 dp converted to pixels with this view's display density.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setAnimationViewListener(AnimationViewListener listener) {
        this.listener = listener;
    }

    public void setStartPosition(Point startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    public void start() {
        // The arc is a quadratic curve whose control point lies above the start, level with the
        // higher of the two ends.
        float controlX = startPosition.x;
        // The 200 is in pixels, not dp; a smaller y is higher on screen. For start (100,800) and
        // end (600,300), the control point is (100,100).
        float controlY = Math.min(startPosition.y, endPosition.y) - 200;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            float u = 1 - t;
            // Quadratic Bézier formula. With the example above at t = 0.5: x = 25 + 50 + 150 = 225
            // and y = 200 + 50 + 75 = 325.
            x = u * u * startPosition.x + 2 * u * t * controlX + t * t * endPosition.x;
            y = u * u * startPosition.y + 2 * u * t * controlY + t * t * endPosition.y;
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(CartAnimationView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after a cancel, so a cancelled dot is removed
                // too, and it is gone before the listener's onAnimationEnd runs.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(CartAnimationView.this);
                }
                if (listener != null) {
                    listener.onAnimationEnd(CartAnimationView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(CartAnimationView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(CartAnimationView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // x and y are in this view's own coordinates; they match the container's only when this
        // view sits at the container's origin.
        canvas.drawCircle(x, y, radius, paint);
    }
}
