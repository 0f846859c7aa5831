/*
 * Stand-in for Kalle's JsonBody (see Kalle.java): a JSON text sent as application/json.
 */
package com.yanzhenjie.kalle;

import java.nio.charset.StandardCharsets;

public class JsonBody extends RequestBody {

    private final String json;

    public JsonBody(String json) {
        this.json = json;
    }

    @Override
    public String contentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] content() {
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
