package com.dormelin.weeye.http;

/** Receives the reply of a request sent through OkGo with a StringCallback, on the main thread. */
public interface HttpRequestCallback {
    void callback(ResponseData data, int id);

    void serverError(int id);
}
