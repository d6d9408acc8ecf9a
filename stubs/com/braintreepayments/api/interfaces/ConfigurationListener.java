// Stand-in for the Braintree SDK (com.braintreepayments.api, PayPal billing): told when the configuration is ready.
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.Configuration;

public interface ConfigurationListener {
    void onConfigurationFetched(Configuration configuration);
}
