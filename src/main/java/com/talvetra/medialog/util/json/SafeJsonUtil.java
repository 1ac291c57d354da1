/*
 * The Gson instance has one factory that wraps every adapter except those for JsonElement. Each
 * value is first read whole into a JsonElement tree and then converted by the adapter Gson would
 * normally use. A conversion that throws a RuntimeException yields null for that value alone.
 * Because field adapters are looked up through the same factory, the catch happens at the
 * innermost mismatched value.
 */
package com.talvetra.medialog.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads JSON like JsonUtil, but a value of the wrong type is left out (null, or the field's
 * default) instead of failing the whole read.
 */
public class SafeJsonUtil {
    private static final SafeJsonUtil sInstance = new SafeJsonUtil();
    private final Gson mGson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null leaves JsonElement types to Gson's built-in adapter; otherwise
            // reading the tree would itself pass through this wrapper.
            if (JsonElement.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // getDelegateAdapter skips this factory, so the delegate is the normal adapter rather
            // than another wrapper.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // The value is consumed before conversion, so after a failure the reader still
                    // sits just past it and the enclosing read goes on. Example: {"a":"x","b":2}
                    // into int fields a and b keeps a at 0 and sets b to 2.
                    JsonElement element = elementAdapter.read(in);
                    try {
                        return delegate.fromJsonTree(element);
                    } catch (RuntimeException e) {
                        return null;
                    }
                }
            };
        }
    }).create();

    public static SafeJsonUtil getInstance() {
        return sInstance;
    }

    public <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }
}
