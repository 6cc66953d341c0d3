/*
 * Parses a JSON string into an instance of the given class through one shared Gson instance.
 */
package com.hy.core.util;

import com.google.gson.Gson;

/**
 * JSON 工具类（Gson）
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
