// Stand-in for the repackaged Gson com.alibaba.external.google.gson.Gson; hands on to com.google.gson.Gson.
package com.alibaba.external.google.gson;

import java.lang.reflect.Type;

/**
 * Lacks Gson's Reader, JsonElement and Appendable overloads.
 */
public final class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
