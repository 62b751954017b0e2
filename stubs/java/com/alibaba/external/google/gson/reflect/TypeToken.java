// Stand-in for the repackaged Gson com.alibaba.external.google.gson.reflect.TypeToken.
package com.alibaba.external.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the type argument of a direct subclass, e.g. new TypeToken<List<String>>() {}.
 */
public class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        // A raw subclass fails with ClassCastException, not Gson's message.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
