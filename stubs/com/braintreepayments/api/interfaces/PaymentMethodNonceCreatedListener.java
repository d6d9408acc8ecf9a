// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): told when the buyer approved a payment.
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

public interface PaymentMethodNonceCreatedListener {
    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
