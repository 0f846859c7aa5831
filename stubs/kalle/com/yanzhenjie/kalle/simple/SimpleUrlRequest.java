/*
 * Stand-in for Kalle's SimpleUrlRequest (see ../Kalle.java): a GET whose params go in the query.
 */
package com.yanzhenjie.kalle.simple;

public final class SimpleUrlRequest {

    private SimpleUrlRequest() {
    }

    public static final class Api extends SimpleRequest<Api> {

        public Api(String url) {
            super("GET", url);
        }
    }
}
