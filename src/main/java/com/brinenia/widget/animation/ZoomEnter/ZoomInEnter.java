/*
 * Scales the view on both axes from 0.5 to full size while its alpha goes from 0 to 1.
 */
package com.brinenia.widget.animation.ZoomEnter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brinenia.widget.animation.BaseAnimatorSet;

/**
 * Grows the view from half its size while it fades in.
 */
public class ZoomInEnter extends BaseAnimatorSet {

    @Override
    protected Animator[] animators(View view) {
        // playOn runs all three together over the base duration.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
