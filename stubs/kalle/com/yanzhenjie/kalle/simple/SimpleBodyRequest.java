/*
 * Stand-in for Kalle's SimpleBodyRequest (see ../Kalle.java): a POST whose params go in a
 * form-encoded body, or whose body is the one given.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.RequestBody;

public final class SimpleBodyRequest {

    private SimpleBodyRequest() {
    }

    public static final class Api extends SimpleRequest<Api> {

        public Api(String url) {
            super("POST", url);
        }

        public Api body(RequestBody body) {
            this.body = body;
            return this;
        }
    }
}
