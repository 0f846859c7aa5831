package com.brinenia.widget.animation.SlideEnter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brinenia.widget.animation.BaseAnimatorSet;

/**
 * Slides the view down into place from above while it fades in.
 */
public class SlideTopEnter extends BaseAnimatorSet {

    @Override
    protected Animator[] animators(View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels / 2f;
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", -height, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
