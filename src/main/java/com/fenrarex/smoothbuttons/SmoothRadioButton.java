package com.fenrarex.smoothbuttons;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SmoothCompoundButton drawn as a radio button.
 */
public class SmoothRadioButton extends SmoothCompoundButton {

    public SmoothRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(android.R.drawable.btn_radio);
    }
}
