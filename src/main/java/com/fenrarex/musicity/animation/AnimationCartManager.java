/*
 * Runs a fly-to-cart effect. A Builder collects the activity, the two anchor views, an optional
 * listener and the image URL, and build wraps that same Builder without copying it. start adds a
 * 48 dp ImageView to the window's decor view, loads the picture into it with Glide, and animates
 * its translation from the start view's window position to the end view's while shrinking it. The
 * view is removed when the animator ends, and the listener, when set, hears the start and the end.
 */
package com.fenrarex.musicity.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Flies a small picture of the item, loaded from imageUrl, from the start view to the end view
 * over the activity's window, then removes it.
 */
public class AnimationCartManager {

    /**
     * Both callbacks receive the manager that ran, so one listener can serve several animations.
     */
    public interface AnimListener {
        void setAnimBegin(AnimationCartManager animation);

        void setAnimEnd(AnimationCartManager animation);
    }

    /**
     * start dereferences activity, startView and endView, so all three must be set before it is
     * called. listener may stay null.
     */
    public static class Builder {
        private Activity activity;
        private View startView;
        private View endView;
        private AnimListener listener;
        private String imageUrl;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder startView(View startView) {
            this.startView = startView;
            return this;
        }

        public Builder endView(View endView) {
            this.endView = endView;
            return this;
        }

        public Builder listener(AnimListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public AnimationCartManager build() {
            return new AnimationCartManager(this);
        }
    }

    /**
     * The manager reads the Builder only when start runs, so setters called on it after build
     * still change the next start.
     */
    private final Builder builder;

    private AnimationCartManager(Builder builder) {
        this.builder = builder;
    }

    public void start() {
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        // 48 dp is turned into pixels; at a density of 2.0 the image is 96 by 96 px.
        int size = (int) (48 * builder.activity.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(builder.activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide fills the view when the load completes, so the flight can begin before the picture
        // appears.
        Glide.with(builder.activity).load(builder.imageUrl).into(image);
        // The image is laid out at the decor view's top-left, so the translations below move it
        // straight to window coordinates.
        decor.addView(image, new FrameLayout.LayoutParams(size, size));
        int[] start = new int[2];
        int[] end = new int[2];
        // getLocationInWindow writes the top-left x and y of each view into these arrays.
        builder.startView.getLocationInWindow(start);
        builder.endView.getLocationInWindow(end);
        // Scaling from 1 to 0.3 around the view's centre leaves a 96 px image about 29 px wide at
        // the end.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(image,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, start[0], end[0]),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, start[1], end[1]),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.3f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.3f));
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (builder.listener != null) {
                    builder.listener.setAnimBegin(AnimationCartManager.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view here keeps repeated starts from leaving images over the
                // window. Animator also calls onAnimationEnd after a cancel.
                decor.removeView(image);
                if (builder.listener != null) {
                    builder.listener.setAnimEnd(AnimationCartManager.this);
                }
            }
        });
        animator.start();
    }
}
