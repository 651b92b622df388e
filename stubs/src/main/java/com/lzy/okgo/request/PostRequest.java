// Stand-in for OkGo's PostRequest (com.lzy.okgo.request), written from this app's calls.
package com.lzy.okgo.request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST request; the body is the upJson string when one is given, else the params as a form.
 */
public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MEDIA_TYPE_JSON, json);
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String[] param : params) {
                formBuilder.add(param[0], param[1]);
            }
            body = formBuilder.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
