/*
 * Sends the inherited params to url as a form-encoded PUT body; with no params the body is empty,
 * but a body is still attached.
 */
package com.dormelin.weeye.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** PUT: the parameters go as a form body. */
public class PutRequest<T> extends BaseRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected void build(Request.Builder builder) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        builder.url(url).put(body.build());
    }
}
