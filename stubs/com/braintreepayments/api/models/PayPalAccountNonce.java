// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): an approved PayPal payment and the buyer's contact.
package com.braintreepayments.api.models;

public class PayPalAccountNonce extends PaymentMethodNonce {
    private final String mEmail;
    private final String mPhone;

    public PayPalAccountNonce(String nonce, String email, String phone) {
        super(nonce);
        mEmail = email;
        mPhone = phone;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhone() {
        return mPhone;
    }
}
