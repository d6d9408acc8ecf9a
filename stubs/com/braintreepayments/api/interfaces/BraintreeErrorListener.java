// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): told when a payment flow fails or is not completed.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener {
    void onError(Exception error);
}
