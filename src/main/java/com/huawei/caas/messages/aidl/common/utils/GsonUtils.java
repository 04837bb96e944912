/*
 * Wraps a single shared Gson instance for converting between JSON text and objects, a JsonObject
 * tree, or a List of a given element class. Each parse method returns null when Gson reports
 * malformed input with JsonSyntaxException. It logs a message first, and that message does not
 * include the input.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    private static final String TAG = "GsonUtils";
    /**
     * HTML escaping is off, so characters such as <, > and & are written as-is instead of as
     * Unicode escapes.
     */
    private static Gson sGson = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtils() {
    }

    public static <T> List<T> parseArray(String jsonData, Class<T> clazz) {
        try {
            // Passing a List-of-clazz type lets Gson build elements of clazz; a raw List.class
            // would turn JSON objects into maps instead.
            return (List) sGson.fromJson(jsonData, (Type) new ParameterizedTypeImpl(clazz));
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "parseArray: Gson parse array error");
            return null;
        }
    }

    public static String parseJsonString(Object object) {
        if (object == null) {
            // A null object gives null, rather than the JSON text "null" that toJson would
            // produce.
            return null;
        }
        return sGson.toJson(object);
    }

    public static JsonObject parseObject(String jsonData) {
        try {
            return (JsonObject) sGson.fromJson(jsonData, (Class) JsonObject.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "parseObject(String jsonData) Gson parse json object error");
            return null;
        }
    }

    public static <T> T parseObject(String jsonData, Class<T> clazz) {
        try {
            return (T) sGson.fromJson(jsonData, (Class) clazz);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "parseObject(String jsonData, Class<T> clazz) Gson parse other object error");
            return null;
        }
    }

    // Describes List<clazz> for Gson.
    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        ParameterizedTypeImpl(Class clz) {
            this.clazz = clz;
        }

        @Override // java.lang.reflect.ParameterizedType
        public Type[] getActualTypeArguments() {
            return new Type[]{this.clazz};
        }

        @Override // java.lang.reflect.ParameterizedType
        public Type getRawType() {
            return List.class;
        }

        @Override // java.lang.reflect.ParameterizedType
        public Type getOwnerType() {
            // This is null because List is a top-level type, not a nested one.
            return null;
        }
    }
}
