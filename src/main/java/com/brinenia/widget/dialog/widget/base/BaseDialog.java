/*
 * Subclasses chain widthScale and showAnim through the self type T. They build their view in
 * onCreateView, which is called once from onCreate, while setUiBeforeShow, the window sizing and
 * the animation run on every onStart.
 */
package com.brinenia.widget.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brinenia.widget.animation.BaseAnimatorSet;

/**
 * A dialog without title or window background whose content the subclass makes in onCreateView.
 * It takes widthScale of the screen's width; setUiBeforeShow runs as it starts, then the show
 * animation plays on the content.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context context;
    private float widthScale = 1;
    private BaseAnimatorSet showAnim;
    private View content;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public abstract View onCreateView();

    public abstract void setUiBeforeShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // is set; the clear background lets the content's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content = onCreateView();
        setContentView(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforeShow();
        // The width is recomputed on each start, after setUiBeforeShow; a screen 1080 px wide with
        // widthScale 0.8 gives 864 px.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthScale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showAnim != null) {
            showAnim.playOn(content);
        }
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    protected int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5
        // makes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
