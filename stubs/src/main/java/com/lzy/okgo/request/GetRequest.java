// Stand-in for OkGo's GetRequest (com.lzy.okgo.request), written from this app's calls.
package com.lzy.okgo.request;

import okhttp3.HttpUrl;

/**
 * GET request; params go into the query string.
 */
public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String[] param : params) {
            urlBuilder.addQueryParameter(param[0], param[1]);
        }
        return new okhttp3.Request.Builder().url(urlBuilder.build()).get();
    }
}
