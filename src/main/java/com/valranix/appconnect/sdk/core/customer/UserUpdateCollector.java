package com.valranix.appconnect.sdk.core.customer;

import com.valranix.appconnect.sdk.core.event.CustomerAttributes;

/**
 * Collects the event that reports a customer's attributes.
 */
interface UserUpdateCollector {

    /**
     * @param customerAttributes Attributes of the customer.
     */
    void collectUserUpdateEvent(CustomerAttributes customerAttributes);
}
