/*
 * Stand-in for Kalle's converter hook (see ../Kalle.java): turns an HTTP answer into the response
 * that the callback receives, for the callback's succeed type.
 */
package com.yanzhenjie.kalle.simple;

import java.lang.reflect.Type;

public interface Converter {

    SimpleResponse<Object, String> convert(Type succeed, int code, String body) throws Exception;
}
