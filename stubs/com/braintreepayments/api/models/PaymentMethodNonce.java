// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): the one-time token of an approved payment.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String mNonce;

    public PaymentMethodNonce(String nonce) {
        mNonce = nonce;
    }

    public String getNonce() {
        return mNonce;
    }
}
