package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.core.customer.AppConnectCustomerManager;
import com.valranix.appconnect.sdk.core.event.AttributeBuilder;
import com.valranix.appconnect.sdk.core.event.CartAttributes;
import com.valranix.appconnect.sdk.core.event.ClearCartAttributes;
import com.valranix.appconnect.sdk.core.event.DeeplinkLaunchedAttributes;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.core.event.EventBuilder;
import com.valranix.appconnect.sdk.core.event.PurchaseAttributes;
import com.valranix.appconnect.sdk.core.event.SearchAttributes;
import com.valranix.appconnect.sdk.core.event.StartCheckoutAttributes;
import com.valranix.appconnect.sdk.core.event.ViewCategoryAttributes;
import com.valranix.appconnect.sdk.core.event.ViewProductAttributes;
import com.valranix.appconnect.sdk.core.event.WishListAttributes;
import com.valranix.appconnect.sdk.snapshot.SnapshotData;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The interface contains the operations required to be done while collecting events to MA server.
 */
public interface AppConnectCore {

    /**
     * Reference to the controller of the session state.
     *
     * @return Session state controller to be used.
     */
     AppConnectSessionStateController getSessionStateController();

    /**
     * Reference to the AppConnectDeviceManager to access device information.
     *
     * @return AppConnectDeviceManager to access device information.
     */
    AppConnectDeviceManager getDeviceManager();

    /**
     * Reference to the AppConnectCustomerManager to access customer information.
     *
     * @return Customer manager instance.
     */
    AppConnectCustomerManager getCustomerManager();

    /**
     * Reference to the AppConnectConfig to access SDK configuration information.
     *
     * @return AppConnectConfig instance.
     */
    AppConnectConfig getAppConnectConfig();

    /**
     * Reference to the AppConnectPackageManager.
     */
    AppConnectPackageManager getPackageManager();

    /**
     * Reference to the DelayedTaskExecutor.
     *
     * @return DelayedTaskExecutor instance.
     */
    DelayedTaskExecutor getDelayedTaskExecutor();

    /**
     * Reference to the ScreenTrackerClient.
     */
    ScreenTrackerClient getScreenTrackerClient();

    /**
     * Asks the library to send the collected events.
     */
    void dispatchEvents();

    /**
     * Asks the library to check if the minimum number of events required to be sent to MA have
     * been collected or if the time elapsed since the last send surpassed the configured time
     * between sends.
     */
    void heuristicCheckForDispatch();

    /**
     * Asks the library for a soft immediate dispatch of the collected events.
     */
    void softImmediateDispatch();

    /**
     * Enables/Disables events from being collected.
     *
     * @param isCollectionDisabled Due to set.
     */
    void setEventCollectionDisabled(boolean isCollectionDisabled);

    /**
     * Sets the current coordinates to be used in event tracking.
     *
     * @param latitude  Latitude value.
     * @param longitude Longitude value.
     */
    void setCoordinates(double latitude,
                        double longitude);

    /**
     * Clears the coordinates from event tracking.
     */
    void clearCoordinates();

    /**
     * Sets the current continent to be used in event tracking.
     *
     * @param value Continent of the user.
     */
    void setContinent(String value);

    /**
     * Sets the current country to be used in event tracking.
     *
     * @param value Country of the user.
     */
    void setCountry(String value);

    /**
     * Sets the current region to be used in event tracking.
     *
     * @param value Region of the user.
     */
    void setRegion(String value);

    /**
     * Sets the current city to be used in event tracking.
     *
     * @param value City of the user.
     */
    void setCity(String value);

    /**
     * Clears the continent from event tracking.
     */
    void clearContinent();

    /**
     * Clears the country from event tracking.
     */
    void clearCountry();

    /**
     * Clears the region from event tracking.
     */
    void clearRegion();

    /**
     * Clears the city from event tracking.
     */
    void clearCity();

    /**
     * Adds a single super attribute to be used in event tracking.
     *
     * @param key   Key.
     * @param value Value.
     */
    void setSuperAttribute(String key,
                           int value);

    /**
     * Adds a single super attribute to be used in event tracking.
     *
     * @param key   Key.
     * @param value Value.
     */
    void setSuperAttribute(String key,
                           long value);

    /**
     * Adds a single super attribute to be used in event tracking.
     *
     * @param key   Key.
     * @param value Value.
     */
    void setSuperAttribute(String key,
                           float value);

    /**
     * Adds a single super attribute to be used in event tracking.
     *
     * @param key   Key.
     * @param value Value.
     */
    void setSuperAttribute(String key,
                           double value);

    /**
     * Adds a single super attribute to be used in event tracking.
     *
     * @param key   Key.
     * @param value Value.
     */
    void setSuperAttribute(String key,
                           String value);

    /**
     * Adds a single super attribute to be used in event tracking.
     *
     * @param key   Key.
     * @param value Value.
     */
    void setSuperAttribute(String key,
                           Date value);

    /**
     * Adds a single super attribute to be used in event tracking.
     *
     * @param key   Key.
     * @param value Value.
     */
    void setSuperAttribute(String key,
                           boolean value);

    /**
     * Clears the provided super attribute from event tracking.
     *
     * @param key Key.
     */
    void clearSuperAttribute(String key);

    /**
     * Signals the collector to update the current language with the provided one.
     *
     * @param locale Language to be updated.
     */
    void updateLanguage(Locale locale);

    /**
     * Subscribes to snapshot data.
     *
     * @param subscriber Subscriber object to subscribe content stream.
     */
    void subscribeToSnapshotData(Subscriber<SnapshotData> subscriber);

    /**
     * Notifies the snapshot data subscribers with the given data.
     *
     * @param snapshotData Snapshot data.
     */
    void notifySnapshotDataSubscribers(SnapshotData snapshotData);

    /**
     * Subscribes to APM dispatch requests from library.
     *
     * @param subscriber Subscriber object to subscribe content stream.
     */
    void subscribeToAPMDispatchRequests(Subscriber<ApmDispatchManager.Request> subscriber);

    /**
     * Subscribe to certain events to be get their data.
     *
     * @param subscriber Listener object to be notified upon a new event.
     * @param eventTypes Event type names listener interested upon.
     */
    void subscribeToEvents(Subscriber<Event> subscriber, List<String> eventTypes);

    /**
     * Unsubscribe from certain events to not being notified upon a new event.
     *
     * @param subscriber Listener object to be notified upon a new event.
     */
    void unsubscribeFromEvents(Subscriber<Event> subscriber);

    /**
     * Collect Add To Cart event.
     *
     * @param cartAttributes Cart attributes.
     */
    void collectAddToCartEvent(CartAttributes cartAttributes);

    /**
     * Collect Remove From Cart event.
     *
     * @param cartAttributes Cart attributes.
     */
    void collectRemoveFromCartEvent(CartAttributes cartAttributes);

    /**
     * Collect Clear Cart event.
     *
     * @param clearCartAttributes Clear cart attributes.
     */
    void collectClearCartEvent(ClearCartAttributes clearCartAttributes);

    /**
     * Collect Start Checkout event.
     *
     * @param startCheckoutAttributes Start checkout attributes.
     */
    void collectStartCheckoutEvent(StartCheckoutAttributes startCheckoutAttributes);

    /**
     * Collect Purchase event.
     *
     * @param purchaseAttributes Purchase attributes.
     */
    void collectPurchaseEvent(PurchaseAttributes purchaseAttributes);

    /**
     * Collect Add To Wish List event.
     *
     * @param wishListAttributes Wish list attributes.
     */
    void collectAddToWishListEvent(WishListAttributes wishListAttributes);

    /**
     * Collect Remove From Wish List event.
     *
     * @param wishListAttributes Wish list attributes.
     */
    void collectRemoveFromWishListEvent(WishListAttributes wishListAttributes);

    /**
     * Collect View Category event.
     *
     * @param viewCategoryAttributes View category attributes.
     */
    void collectViewCategoryEvent(ViewCategoryAttributes viewCategoryAttributes);

    /**
     * Collect View Product event.
     *
     * @param viewProductAttributes View product attributes.
     */
    void collectViewProductEvent(ViewProductAttributes viewProductAttributes);

    /**
     * Collect Search event.
     *
     * @param searchAttributes Search attributes.
     */
    void collectSearchEvent(SearchAttributes searchAttributes);

    /**
     * Collect Deeplink Launched event.
     *
     * @param deeplinkLaunchedAttributes Deep link launch attributes.
     */
    void collectDeeplinkLaunchedEvent(DeeplinkLaunchedAttributes deeplinkLaunchedAttributes);

    /**
     * Collects an event with no attributes.
     *
     * @param eventIdentifier Name of the event to be sent.
     */
    void collectEvent(String eventIdentifier);

    /**
     * Collects an event with the given attributes.
     *
     * @param eventIdentifier      Identifier of the event.
     * @param eventAttributeBuilder Attributes to send with the event.
     */
    void collectEvent(String eventIdentifier,
                      AttributeBuilder eventAttributeBuilder);

    /**
     * Collects an event with the given attributes.
     *
     * @param eventBuilder Event builder containing identifier and attribute builder.
     */
    void collectEvent(EventBuilder eventBuilder);

    /**
     * Collects an event with the given attributes.
     *
     * @param event Event to be added to the collected events.
     */
    void collectEvent(Event event);

    /**
     * Collects an internal event with no attributes.
     *
     * @param eventIdentifier Identifier of the event.
     */
    void collectInternalEvent(String eventIdentifier);

    /**
     * Collects an internal event with the given attributes.
     *
     * @param eventIdentifier      Name of the event to be sent.
     * @param eventAttributeBuilder Attributes to send with the event.
     */
    void collectInternalEvent(String eventIdentifier,
                              AttributeBuilder eventAttributeBuilder);

    /**
     * Collects an internal event with the given attributes.
     *
     * @param eventIdentifier      Name of the event to be sent.
     * @param eventAttributeBuilder Attributes to send with the event.
     * @param extras               Additional values passed with the event.
     */
    void collectInternalEvent(String eventIdentifier,
                              AttributeBuilder eventAttributeBuilder,
                              Map<String, Object> extras);
}
