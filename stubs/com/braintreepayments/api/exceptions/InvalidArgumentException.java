// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): an unusable authorization.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
