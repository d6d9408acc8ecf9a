/*
 * Gathers headers, parameters, id, tag and retry count through chained setters that return the
 * concrete subclass; execute then builds an OkHttp Request, with the subclass's build setting
 * method, URL and body, and enqueues it. The inner Delivery gets OkHttp's result on the network
 * thread, resends a call that did not reach the server up to retryCount times, converts a
 * successful body with the callback's convertResponse, and posts onSuccess or onError to the main
 * thread with the request's id. Canceled calls get neither.
 */
package com.dormelin.weeye.http.request;

import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request being put together: headers, parameters, request id (handed back to the callback) and
 * tag (for OkGo.cancelTag). execute sends it with OkHttp and retries when the server is not reached.
 */
public abstract class BaseRequest<T, R extends BaseRequest> {
    protected final String url;
    /**
     * LinkedHashMap keeps insertion order; putting a key again overwrites its value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int id;
    private Object tag;
    /**
     * Copied from OkGo when the request is built; setRetryCount changes it for this request only.
     */
    private int retryCount = OkGo.getInstance().getRetryCount();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    /**
     * A null key or value is skipped.
     */
    public R params(String key, String value, boolean... replace) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return self();
    }

    public R id(int id) {
        this.id = id;
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return self();
    }

    /** Sets the method, URL and body of the request. */
    protected abstract void build(Request.Builder builder);

    public void execute(AbsCallback<?> callback) {
        if (callback != null) {
            callback.onBefore(this);
        }
        // The tag goes on the OkHttp Request so OkGo.cancelTag can find this call.
        Request.Builder builder = new Request.Builder().tag(tag);
        Delivery<?> delivery = new Delivery<>(callback);
        try {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            // A malformed URL makes this throw IllegalArgumentException before anything is sent.
            build(builder);
        } catch (IllegalArgumentException e) {
            // A malformed URL or header is reported like an unreachable server.
            delivery.error(null, null, e);
            return;
        }
        // Runs on OkHttp's threads; the same Delivery handles the call and its resends.
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(delivery);
    }

    private class Delivery<V> implements Callback {
        private final AbsCallback<V> callback;
        /**
         * Counts resends; kept across attempts because each resend enqueues this same Delivery.
         */
        private int attempts;

        Delivery(AbsCallback<V> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A canceled call is neither resent nor reported.
            if (call.isCanceled()) {
                return;
            }
            // Example: with retryCount 2 the call is sent up to three times, and the third failure
            // goes to error.
            if (attempts++ < retryCount) {
                // A new Call is made from the same Request, since an OkHttp Call runs only once.
                OkGo.getInstance().getOkHttpClient().newCall(call.request()).enqueue(this);
                return;
            }
            error(call, null, e);
        }

        @Override
        public void onResponse(final Call call, final Response response) {
            try {
                // Without a callback the response is still closed in the finally block.
                if (callback == null) {
                    return;
                }
                // A non-2xx status is reported as an error with the response attached.
                if (!response.isSuccessful()) {
                    error(call, response, null);
                    return;
                }
                // The body is read here on the network thread, before the finally block closes the
                // response.
                final V result = callback.convertResponse(response);
                OkGo.getInstance().getDelivery().post(() -> {
                    // Checked again on the main thread, since the call may be canceled after
                    // posting and before this runs.
                    if (!call.isCanceled()) {
                        callback.onSuccess(result, call, response, id);
                    }
                });
            } catch (Exception e) {
                error(call, response, e);
            } finally {
                // Closed on the network thread whatever the outcome, so main-thread handlers
                // should not read the body.
                response.close();
            }
        }

        /**
         * call is null only for a request that failed while being built, and then no cancel check
         * applies.
         */
        private void error(final Call call, final Response response, final Exception e) {
            if (callback != null) {
                OkGo.getInstance().getDelivery().post(() -> {
                    if (call == null || !call.isCanceled()) {
                        callback.onError(call, response, e, id);
                    }
                });
            }
        }
    }
}
