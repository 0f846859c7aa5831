/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry serves: see
 * AndPermission.java. What runs when the permissions are granted or denied.
 */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
