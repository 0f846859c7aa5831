/*
 * Stand-in for Kalle's SimpleResponse (see ../Kalle.java): the HTTP code and either the converted
 * payload or the failure message.
 */
package com.yanzhenjie.kalle.simple;

public final class SimpleResponse<S, F> {

    private final int code;
    private final S succeed;
    private final F failed;

    public SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public int code() {
        return code;
    }

    public boolean isSucceed() {
        return failed == null || succeed != null;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
