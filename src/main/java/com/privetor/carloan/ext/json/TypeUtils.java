package com.privetor.carloan.ext.json;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Helpers for handing a TypeToken's type to Gson.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * True when no type argument names a concrete type (all are type variables or wildcards), so
     * the arguments carry nothing and the raw type reads the same.
     */
    public static boolean shouldUseRawType(ParameterizedType type) {
        // An empty argument list also returns true. List<?> gives true, List<String> false.
        for (Type argument : type.getActualTypeArguments()) {
            if (!(argument instanceof TypeVariable) && !(argument instanceof WildcardType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the type in the canonical form Gson compares and caches by.
     */
    public static Type resolveType(Type type) {
        // Gives a type that compares equal to the types Gson builds itself.
        return $Gson$Types.canonicalize(type);
    }
}
