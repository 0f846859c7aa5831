/*
 * Stand-in for the request builder shared by Kalle's SimpleBodyRequest.Api and
 * SimpleUrlRequest.Api (see ../Kalle.java). perform sends the request on a background pool and
 * hands the converted answer to the callback on the main thread.
 */
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SimpleRequest<A extends SimpleRequest<A>> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final StringBuilder params = new StringBuilder();
    protected RequestBody body;
    private volatile boolean canceled;

    protected SimpleRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private A self() {
        return (A) this;
    }

    public A addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /**
     * The value is sent as its string form: a long or int in decimal, a boolean as true or false.
     */
    public A param(String key, Object value) {
        try {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return self();
    }

    public void cancel() {
        canceled = true;
    }

    public <S, F> void perform(Callback<S, F> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Type succeed = callback.getSucceed();
        callback.onStart();
        Kalle.pending().add(this);
        EXECUTOR.execute(() -> {
            SimpleResponse<Object, String> response = null;
            Exception error = null;
            try {
                response = execute(succeed);
            } catch (Exception e) {
                error = e;
            }
            SimpleResponse<Object, String> result = response;
            Exception failure = error;
            main.post(() -> deliver(callback, result, failure));
            Kalle.pending().remove(this);
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <S, F> void deliver(Callback<S, F> callback, SimpleResponse response, Exception error) {
        if (canceled) {
            callback.onCancel();
        } else if (error != null) {
            callback.onException(error);
        } else {
            callback.onResponse(response);
        }
        callback.onEnd();
    }

    private SimpleResponse<Object, String> execute(Type succeed) throws Exception {
        String query = params.toString();
        boolean get = "GET".equals(method);
        String target = get && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!get) {
                byte[] content = body != null ? body.content() : query.getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Content-Type",
                        body != null ? body.contentType() : "application/x-www-form-urlencoded; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                }
            }
            return Kalle.getConverter().convert(succeed, code, new String(text.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
