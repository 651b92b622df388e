// Stand-in for OkGo's request base (com.lzy.okgo.request), written from this app's calls.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Collects url, params and tag, then runs the call asynchronously on OkGo's current OkHttp client
 * with the common headers. R is the concrete request type, so chained calls keep it.
 */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    protected final String url;
    protected final List<String[]> params = new ArrayList<>();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.add(new String[]{key, value});
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * The method, url and body of the call; headers and tag are added by execute.
     */
    protected abstract okhttp3.Request.Builder generateRequest();

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = generateRequest();
            for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().getHeadersMap().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.tag(tag).build();
        } catch (RuntimeException e) {
            // A url or header OkHttp refuses fails the call like a network error.
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    // Every status outside 200 to 299 fails here before convertResponse. OkGo
                    // fails only 404 and 5xx this way and passes other codes on to
                    // convertResponse.
                    if (!rawResponse.isSuccessful()) {
                        throw new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message());
                    }
                    response = Response.success(callback.convertResponse(rawResponse), rawResponse);
                } catch (Throwable e) {
                    response = Response.error(e, rawResponse);
                } finally {
                    rawResponse.close();
                }
                deliver(callback, response);
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
