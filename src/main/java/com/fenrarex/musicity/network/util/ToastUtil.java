package com.fenrarex.musicity.network.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.fenrarex.musicity.App;

/**
 * Short toasts through the application context, so callers pass no context. They may call from any
 * thread: the toast is posted to the main thread.
 */
public final class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(String message) {
        handler.post(() -> Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show());
    }

    public static void show(@StringRes int resId) {
        show(App.getInstance().getString(resId));
    }
}
