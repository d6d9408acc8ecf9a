// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): no PayPal page and no nonce; every payment ends as not completed, reported to the Activity's BraintreeErrorListener. Only a test may set paidForTests.
package com.braintreepayments.api;

import android.app.Activity;

import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;

import java.util.UUID;

public class PayPal {
    /** Set by tests only (src/test): true makes the buyer approve, so a nonce is created. */
    public static volatile boolean paidForTests;

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        Activity activity = fragment.mActivity;
        fragment.post(() -> {
            if (paidForTests) {
                if (activity instanceof PaymentMethodNonceCreatedListener)
                    ((PaymentMethodNonceCreatedListener) activity).onPaymentMethodNonceCreated(
                            new PayPalAccountNonce("paypal-" + UUID.randomUUID(), null, null));
            } else if (activity instanceof BraintreeErrorListener) {
                ((BraintreeErrorListener) activity).onError(
                        new Exception("PayPal payment of " + request.getAmount() + " was not completed"));
            }
        });
    }
}
