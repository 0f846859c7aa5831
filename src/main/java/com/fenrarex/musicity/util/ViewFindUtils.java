package com.fenrarex.musicity.util;

import android.view.View;

import androidx.annotation.IdRes;

public final class ViewFindUtils {

    private ViewFindUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }
}
