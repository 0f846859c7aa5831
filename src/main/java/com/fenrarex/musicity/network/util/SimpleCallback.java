package com.fenrarex.musicity.network.util;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * The app's base for request callbacks. A refused request or a failed call shows the reason in a
 * toast; subclasses call super.onResponse, then read the response themselves. The context is the
 * caller's; toasts need none, so it is not kept.
 */
public class SimpleCallback<S> extends com.yanzhenjie.kalle.simple.SimpleCallback<S> {

    public SimpleCallback(Context context) {
    }

    @Override
    public void onResponse(SimpleResponse<S, String> response) {
        if (!response.isSucceed() && !TextUtils.isEmpty(response.failed())) {
            ToastUtil.show(response.failed());
        }
    }

    @Override
    public void onException(Exception e) {
        ToastUtil.show(String.valueOf(e.getMessage()));
    }
}
