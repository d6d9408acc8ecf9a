// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): no Braintree server; it holds the paying Activity, whose listener interfaces get the answers on the main thread.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.models.Configuration;

public class BraintreeFragment {
    final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BraintreeFragment(Activity activity) {
        mActivity = activity;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (authorization == null || authorization.trim().isEmpty())
            throw new InvalidArgumentException("Authorization is empty");
        BraintreeFragment fragment = new BraintreeFragment(activity);
        if (activity instanceof ConfigurationListener)
            fragment.post(() -> ((ConfigurationListener) activity).onConfigurationFetched(new Configuration()));
        return fragment;
    }

    void post(Runnable task) {
        mHandler.post(task);
    }
}
