/*
 * Stand-in for the Kalle HTTP client (com.yanzhenjie.kalle), which no registry serves: only the
 * members that the app calls. It sends each request with HttpURLConnection on a background pool
 * and calls the callback on the main thread, after the converter set here has turned the HTTP
 * answer into the callback's type.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleRequest;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Kalle {

    private static Converter converter;
    private static final Set<SimpleRequest<?>> pending = ConcurrentHashMap.newKeySet();

    private Kalle() {
    }

    public static void setConverter(Converter converter) {
        Kalle.converter = converter;
    }

    public static Converter getConverter() {
        return converter;
    }

    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api(url);
    }

    public static SimpleUrlRequest.Api get(String url) {
        return new SimpleUrlRequest.Api(url);
    }

    /**
     * Cancels the requests with this tag still waiting for the server: their callbacks get
     * onCancel instead of onResponse. No request here is given a tag, so only a null tag matches, and it matches all.
     */
    public static void cancel(Object tag) {
        if (tag == null) {
            for (SimpleRequest<?> request : pending) {
                request.cancel();
            }
        }
    }

    /**
     * The requests still waiting for the server's answer.
     */
    public static Set<SimpleRequest<?>> pending() {
        return pending;
    }
}
