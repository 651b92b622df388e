// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback), written from this app's calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Receives one call's outcome. convertResponse runs on OkHttp's thread; onSuccess or onError and
 * then onFinish run on the main thread.
 */
public abstract class AbsCallback<T> {

    /**
     * Turns the HTTP response into T; anything thrown here reaches onError.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * OkGo calls a start hook before the request goes out; this class has none.
     */
    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    /**
     * Follows onSuccess or onError.
     */
    public void onFinish() {
    }
}
