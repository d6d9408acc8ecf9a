// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): the merchant configuration; it carries nothing here.
package com.braintreepayments.api.models;

public class Configuration {
}
