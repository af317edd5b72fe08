/*
 * Holds one shared Gson that ignores fields without @Expose, such as ChipConfigModel's id.
 */
package com.solvero.appbase.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 共享的Gson：只处理带@Expose的字段
 */
public class GsonUtil {
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson getGson() {
        return gson;
    }
}
