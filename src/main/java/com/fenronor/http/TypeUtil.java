/*
 * Returns the first type argument of a class's direct generic superclass, canonicalized by Gson; a
 * subclass of ResponseCallback<List<User>> gives List<User>. A non-generic superclass throws.
 */
package com.fenronor.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtil {

    public static Type getGenericType(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType type = (ParameterizedType) superclass;
        return com.google.gson.internal.$Gson$Types.canonicalize(type.getActualTypeArguments()[0]);
    }
}
