package com.valranix.appconnect.sdk.core.customer;

import com.valranix.appconnect.sdk.core.event.CustomerAttributes;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Manages the customer that events are collected for.
 */
public interface AppConnectCustomerManager {

    /**
     * Removes the stored customer id.
     */
    void clearCustomer();

    /**
     * @return The current customer id, or null when there is none or it has not been read yet.
     */
    String getCustomerId();

    /**
     * @return True until the stored customer id has been read from storage.
     */
    boolean isCustomerIdUnavailable();

    /**
     * Stores the customer id and collects a user update event.
     *
     * @param customerId Customer id.
     */
    void setCustomer(String customerId);

    /**
     * Stores the customer id and collects a user update event with the given attributes.
     *
     * @param customerId         Customer id.
     * @param customerAttributes Customer attributes.
     */
    void setCustomer(String customerId, CustomerAttributes customerAttributes);

    /**
     * Collects a user update event for the current customer.
     *
     * @param customerAttributes Customer attributes.
     */
    void updateCustomer(CustomerAttributes customerAttributes);

    /**
     * @param subscriber Notified once the stored customer id has been read.
     */
    void subscribeToCustomerIdAvailability(Subscriber<Void> subscriber);

    /**
     * @param subscriber Notified with the customer id each time a customer is set.
     */
    void subscribeToCustomerUpdateEvents(Subscriber<String> subscriber);
}
