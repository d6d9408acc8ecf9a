package com.dormelin.weeye.http.callback;

import com.dormelin.weeye.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler of a request: convertResponse runs on the network thread, the other methods on
 * the main thread.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response, int id);

    /** The server was not reached, answered with an HTTP error, or the reply could not be read. */
    public void onError(Call call, Response response, Exception e, int id) {
    }
}
