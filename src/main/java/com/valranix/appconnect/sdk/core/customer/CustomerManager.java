package com.valranix.appconnect.sdk.core.customer;

import com.valranix.appconnect.sdk.core.event.CustomerAttributes;
import com.valranix.appconnect.sdk.db.KeyValueDBI;
import com.valranix.appconnect.sdk.util.CustomerValidationUtil;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.AvailabilitySubscriptionManager;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

/**
 * The class is responsible for managing customer related actions like customer
 * set, clear, provide etc. It also ensures the customer id is available for other components
 * via providing data from the local key value storage or caching locally to minimize contacts
 * with db.
 */
public final class CustomerManager implements AppConnectCustomerManager {

    private final SubscriptionManager<String> customerUpdateSubscriptions;
    private final AvailabilitySubscriptionManager customerIdAvailability;
    private final UserUpdateCollector userUpdateCollector;
    private final Logger logger;
    private final KeyValueDBI keyValueDb;

    /**
     * Volatile local field for caching the customer id locally
     */
    private volatile String customerId = null;

    /**
     * All fields are assigned before the storage read below. Its callback uses logger and
     * customerIdAvailability and might run before the constructor returns.
     */
    public CustomerManager(final KeyValueDBI keyValueDb,
                           final UserUpdateCollector userUpdateCollector,
                           final Logger logger) {
        this.keyValueDb = keyValueDb;
        this.userUpdateCollector = userUpdateCollector;
        this.customerUpdateSubscriptions = new SubscriptionManager<>();
        this.customerIdAvailability = new AvailabilitySubscriptionManager();
        this.logger = logger;

        /*
         * Enqueue a request to get the customer id from the local key value store in the
         * storage as soon as possible and mark the availability after the result is received
         * to inform other components that the customer id (even empty) is now available from
         * db.
         */
        keyValueDb.getString(KeyValueDBI.Key.CustomerId, (customerId) -> {
            // An empty stored id leaves the cache null, but availability is still signalled, so
            // waiting subscribers are never left hanging on a first run.
            if (!TextUtils.isEmpty(customerId)) {
                this.customerId = customerId;
            } else {
                logger.verbose("Customer id is empty");
            }

            logger.debug("Customer id has become available, notifying subscribers");
            // Until this runs, isCustomerIdUnavailable() is true and getCustomerId() returns null,
            // even if an id is stored.
            customerIdAvailability.notifyAvailableAndClear();
        });
    }

    @Override
    public void clearCustomer() {
        // The cache is cleared only when the remove succeeds. Customer update subscribers are not
        // notified on clear.
        keyValueDb.remove(KeyValueDBI.Key.CustomerId, this::onCustomerCleared);
    }

    @Override
    public String getCustomerId() {
        return customerId;
    }

    @Override
    public boolean isCustomerIdUnavailable() {
        return customerIdAvailability.isUnavailable();
    }

    @Override
    public void setCustomer(String customerId) {
        // Passes empty attributes so a successful set still collects a user update event.
        this.setCustomer(customerId, new CustomerAttributes());
    }

    @Override
    public void subscribeToCustomerIdAvailability(Subscriber<Void> subscriber) {
        customerIdAvailability.subscribe(subscriber);
    }

    @Override
    public void subscribeToCustomerUpdateEvents(final Subscriber<String> subscriber) {
        this.customerUpdateSubscriptions.subscribe(subscriber);
    }

    @Override
    public void updateCustomer(CustomerAttributes customerAttributes) {
        // Checks the cached id, so updates are rejected until the initial load or a successful
        // setCustomer has filled it.
        if (TextUtils.isEmpty(this.customerId)) {
            logger.error("Cannot update customer, you need to call AppConnect#setCustomer first. ",
                    customerAttributes);
            return;
        }

        this.userUpdateCollector.collectUserUpdateEvent(customerAttributes);
    }

    @Override
    public void setCustomer(final String customerId, final CustomerAttributes customerAttributes) {
        // Invalid ids are rejected before any storage write, so the stored and cached ids keep
        // their previous values.
        if (!CustomerValidationUtil.isCustomerIdValid(customerId)) {
            this.logger.error("customerId cannot be empty, null string, \"-\" or \"0\"");
            return;
        }

        this.keyValueDb.setString(KeyValueDBI.Key.CustomerId, customerId,
                (success) -> this.onCustomerIdSet(customerId, customerAttributes, success));
    }

    private void onCustomerIdSet(String customerId, CustomerAttributes customerAttributes, Boolean result) {
        // On a failed write the cache, the user update collector and the subscribers are all left
        // untouched.
        if (!result) {
            this.logger.error("Could not set customer id", customerId);
            return;
        }

        // The cache is filled before subscribers are notified, so a subscriber calling
        // getCustomerId() sees the new id.
        this.customerId = customerId;
        this.userUpdateCollector.collectUserUpdateEvent(customerAttributes);
        this.customerUpdateSubscriptions.notifySubscribers(customerId);
    }

    private void onCustomerCleared(Boolean result) {
        if (result) {
            this.customerId = null;
            this.logger.debug("Customer cleared");
        } else {
            this.logger.error("Failed to clear customer");
        }
    }
}
