package com.fenrarex.musicity.network.util;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * The app's base for request callbacks. A refused request or a failed call shows the reason in a
 * toast; subclasses call super.onResponse, then read the response themselves. A failed call, such
 * as one that can't reach the server, comes to onResponse as a failed response, so each request
 * reports it as a failure. The context is the caller's; toasts need none, so it is not kept.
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
        onResponse(new SimpleResponse<>(0, null, String.valueOf(e.getMessage())));
    }
}
