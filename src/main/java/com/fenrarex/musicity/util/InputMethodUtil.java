/*
 * Thin wrappers over InputMethodManager that show or hide the soft keyboard for a given view.
 */
package com.fenrarex.musicity.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class InputMethodUtil {

    private InputMethodUtil() {
    }

    public static void showInputMethod(Context context, View view) {
        // showSoftInput acts only for the view that has input focus, so focus is taken first.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Any view attached to the window can serve here, since only its window token is used.
     */
    public static void hideInputMethod(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
