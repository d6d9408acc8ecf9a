// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): an asynchronous answer.
package com.braintreepayments.api.interfaces;

public interface BraintreeResponseListener<T> {
    void onResponse(T response);
}
