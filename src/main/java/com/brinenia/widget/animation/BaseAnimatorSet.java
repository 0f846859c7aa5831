package com.brinenia.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An entrance animation that can be played on a view.
 */
public abstract class BaseAnimatorSet {

    protected long duration = 300;

    protected abstract Animator[] animators(View view);

    public void playOn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators(view));
        set.setDuration(duration);
        set.start();
    }
}
