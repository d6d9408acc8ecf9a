// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): device data for fraud checks, made locally (a random correlation id).
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;

import java.util.UUID;

public class DataCollector {
    public static void collectDeviceData(BraintreeFragment fragment, BraintreeResponseListener<String> listener) {
        String deviceData = "{\"correlation_id\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}";
        fragment.post(() -> listener.onResponse(deviceData));
    }
}
