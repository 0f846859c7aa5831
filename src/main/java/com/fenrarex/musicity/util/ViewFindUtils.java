/*
 * findViewById with the result type inferred from the assignment, so callers need no cast.
 */
package com.fenrarex.musicity.util;

import android.view.View;

import androidx.annotation.IdRes;

public final class ViewFindUtils {

    private ViewFindUtils() {
    }

    public static <T extends View> T find(View view, @IdRes int id) {
        return view.findViewById(id);
    }
}
