/*
 * Turns an OkGo HTTP response into a typed object for AbsCallback's success path. convertResponse
 * reads the type argument from the anonymous subclass, then passes the body's character stream and
 * that type to MyConvert.fromJson.
 */
package com.obbevik.ddz.tool;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the response body's JSON with Gson into T. Callers subclass it anonymously, e.g.
 * new JsonCallback<LzyResponse<PunchData>>() {...}, and T is read from that subclass's generic
 * superclass, so the full nested type survives erasure.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type genericSuperclass = getClass().getGenericSuperclass();
        // A subclass created without a type argument yields a plain Class here. Without this check
        // the cast below would fail with a less clear error.
        if (!(genericSuperclass instanceof ParameterizedType)) {
            throw new IllegalStateException("JsonCallback needs a type argument, e.g. new JsonCallback<LzyResponse<Data>>() {}");
        }
        // Index 0 is read because JsonCallback declares a single type parameter.
        Type type = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        // An empty body gives null, which onSuccess callers treat as "no data".
        if (body == null) return null;
        return MyConvert.fromJson(body.charStream(), type);
    }
}
