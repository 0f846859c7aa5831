package com.fenrarex.smoothbuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A two-state button whose listener hears every change of its checked state, whether a tap or
 * setChecked made it; a tap toggles it.
 */
public class SmoothCompoundButton extends CompoundButton {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCompoundButton button, boolean checked);
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public SmoothCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
