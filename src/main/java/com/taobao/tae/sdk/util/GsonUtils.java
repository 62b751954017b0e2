/*
 * JSON helpers over the bundled Gson copy that make a fresh Gson per call. The TypeToken path
 * keeps generic type arguments such as Result<LoginResultData>, which a plain Class cannot carry.
 */
package com.taobao.tae.sdk.util;

import com.alibaba.external.google.gson.Gson;
import com.alibaba.external.google.gson.reflect.TypeToken;
import com.taobao.tae.sdk.model.LoginResultData;
import com.taobao.tae.sdk.model.Result;

import java.lang.reflect.Type;

public final class GsonUtils {

    @SuppressWarnings("unchecked")
    public static Result<LoginResultData> parseLoginResult(String json) {
        // The cast is unchecked; the token's type decides what Gson actually builds.
        return (Result<LoginResultData>) fromJson(json, new LoginResultTypeToken());
    }
    
    @SuppressWarnings("unchecked")
    public static Result<String> parseStringResult(String json) {
        return (Result<String>) fromJson(json, new StringResultTypeToken());
    }

    public static Object fromJson(String json, TypeToken<?> typeToken) {
        Gson gson = new Gson();
        Type type = typeToken.getType();
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    /**
     * Serializes Result objects before they are sent back to the page.
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
