/*
 * Shared wrapper around one plain Gson. fromJson throws Gson's exception on malformed or
 * mismatched JSON, unlike SafeJsonUtil.
 */
package com.talvetra.medialog.util.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final JsonUtil sInstance = new JsonUtil();
    private final Gson mGson = new Gson();

    public static JsonUtil getInstance() {
        return sInstance;
    }

    public <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }
}
