package com.fenrarex.smartindicator.utils;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    public static int dip2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
