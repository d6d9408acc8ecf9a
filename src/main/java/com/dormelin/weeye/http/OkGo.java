/*
 * Holds one shared OkHttpClient, a main-thread Handler and the default retry count, made on the
 * first getInstance call. The static get, post and put start request builders; BaseRequest then
 * takes the client, handler and retry count from this instance to send, resend and deliver.
 * cancelTag and cancelAll stop calls on that client.
 */
package com.dormelin.weeye.http;

import android.os.Handler;
import android.os.Looper;

import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.http.request.PutRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Entry point for the app's HTTP requests, sent with OkHttp; replies are handed on on the main thread. */
public class OkGo {
    /**
     * In milliseconds: connect timeout 10 s, read and write 60 s (10,000 × 6).
     */
    private static final long DEFAULT_TIMEOUT = 10 * 1000;
    private static OkGo instance;

    private OkHttpClient mClient;
    /**
     * Bound to the main looper; BaseRequest and FileCallback post results and progress through it,
     * so handlers run on the main thread.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * Each BaseRequest copies this when it is created, so a change affects only requests built
     * afterwards.
     */
    private int mRetryCount = 2;

    private OkGo() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT * 6, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT * 6, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Synchronized so two threads can't each build a client.
     */
    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** How often a request that failed to reach the server is sent again. */
    public OkGo setRetryCount(int retryCount) {
        // A negative count becomes 0, meaning no resend.
        mRetryCount = Math.max(0, retryCount);
        return this;
    }

    public OkGo setConnectTimeout(long milliseconds) {
        // Requests sent afterwards use the new client, since BaseRequest fetches the client when
        // it sends or resends.
        mClient = mClient.newBuilder().connectTimeout(milliseconds, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /** Cancels the waiting and running requests sent with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Both queued and running calls are checked, since a call may be in either; the match is
        // on the tag BaseRequest puts on the Request.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        mClient.dispatcher().cancelAll();
    }
}
