/*
 * Stand-in for AndPermission (see AndPermission.java): execute asks Android for the permissions,
 * cancel gives up and runs the denied action.
 */
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
