/*
 * Stand-in for Kalle's Callback (see ../Kalle.java). Every method runs on the main thread: onStart,
 * then onResponse, onException or onCancel, then onEnd. The succeed type is read from the type
 * argument of the subclass.
 */
package com.yanzhenjie.kalle.simple;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class Callback<S, F> {

    public Type getSucceed() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    public abstract void onStart();

    public abstract void onResponse(SimpleResponse<S, F> response);

    public abstract void onException(Exception e);

    public abstract void onCancel();

    public abstract void onEnd();
}
