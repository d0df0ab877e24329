/*
 * Converts between JSON text and Java objects through one static Gson instance that every method
 * shares. parseJsonArray reads a string list in a single Gson call. readJsonArray first splits the
 * text with org.json, then maps each element to the given class, so a failure names the element's
 * index.
 */
package com.torlaza.cn.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from objects with one shared Gson.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String object2String(Object object) {
        return gson.toJson(object);
    }

    /**
     * A JSON array of strings; null gives null.
     */
    public static List<String> parseJsonArray(String json) {
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the List<String> element type, which a plain
        // List.class would lose to erasure.
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static <T> List<T> readJsonArray(String json, Class<T> clazz) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(gson.fromJson(array.get(i).toString(), clazz));
            } catch (JsonSyntaxException e) {
                // i counts from zero, so a failing third element gives "element 2 is no " followed
                // by the class's simple name.
                throw new JSONException("element " + i + " is no " + clazz.getSimpleName());
            }
        }
        return list;
    }
}
