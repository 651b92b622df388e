/*
 * Static JSON helpers over one shared Gson instance: every fromJson and toJson overload forwards
 * to it. The formatJson pair parses JSON into a tree and pretty-prints it with Chuck's
 * JsonConvertor.
 */
package com.obbevik.ddz.tool;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.readystatesoftware.chuck.internal.support.JsonConvertor;

import java.io.Reader;
import java.lang.reflect.Type;

public class MyConvert {
    /**
     * Returns the holder's Gson; the holder class is loaded only on the first call, so the
     * instance is built lazily and just once.
     */
    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT)
            throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * Any failure, such as text that is not JSON, is swallowed and the input string is returned
     * unchanged.
     */
    public static String formatJson(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(json);
            json = JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Serializes the object with the shared Gson, then parses and pretty-prints the result; on
     * failure the exception message is returned in place of JSON.
     */
    public static String formatJson(Object o) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(MyConvert.toJson(o));

            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

}
