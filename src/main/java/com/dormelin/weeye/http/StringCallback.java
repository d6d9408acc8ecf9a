/*
 * Adapts the generic AbsCallback to the HttpRequestCallback the fragments implement. The body is
 * read as a string on the network thread, wrapped in ResponseData on the main thread and passed on
 * with the request id; any failure becomes serverError with that id.
 */
package com.dormelin.weeye.http;

import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.http.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.Response;

/** Hands the reply body to an HttpRequestCallback as ResponseData, and failures to its serverError. */
public class StringCallback extends AbsCallback<String> {
    private final HttpRequestCallback mCallback;

    public StringCallback(HttpRequestCallback callback) {
        mCallback = callback;
    }

    @Override
    public String convertResponse(Response response) throws Exception {
        // A missing body is turned into an empty string.
        return response.body() == null ? "" : response.body().string();
    }

    @Override
    public void onSuccess(String body, Call call, Response response, int id) {
        // Without a callback the reply is dropped.
        if (mCallback != null) {
            ResponseData data = new ResponseData();
            data.bindResponseData(MeariApplication.getInstance(), body);
            mCallback.callback(data, id);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e, int id) {
        if (mCallback != null) {
            // Only the id is passed on; the exception and response are not.
            mCallback.serverError(id);
        }
    }
}
