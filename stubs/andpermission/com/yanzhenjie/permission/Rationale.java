/*
 * Stand-in for AndPermission (see AndPermission.java): shows why the permissions are asked for
 * before they are asked again, then goes on or gives up through the executor.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
