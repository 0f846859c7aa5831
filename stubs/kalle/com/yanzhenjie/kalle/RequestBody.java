/*
 * Stand-in for Kalle's request body type (see Kalle.java): a content type and the bytes to send.
 */
package com.yanzhenjie.kalle;

public abstract class RequestBody {

    public abstract String contentType();

    public abstract byte[] content();
}
