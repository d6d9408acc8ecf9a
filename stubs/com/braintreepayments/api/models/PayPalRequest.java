// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): a one-time payment to ask for.
package com.braintreepayments.api.models;

public class PayPalRequest {
    private final String mAmount;

    public PayPalRequest(String amount) {
        mAmount = amount;
    }

    /** No PayPal page is shown, so the name is not used. */
    public PayPalRequest displayName(String displayName) {
        return this;
    }

    public String getAmount() {
        return mAmount;
    }
}
