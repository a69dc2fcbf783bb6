/*
 * Implements the SDK core facade by routing public calls to collaborators fetched from a
 * CoreDependencies object. Calls cover collecting events, setting location and super attributes,
 * dispatching and subscribing. Nearly every collected event ends in collectEvent(EventBuilder).
 * That method drops the event while collection is disabled and defers it until both a device id
 * and a customer id exist. It then builds the event with the started session and hands it to the
 * event manager. Custom events must also pass a remote-config flag and a name rule, and commerce
 * events need the SDK and commerce flags. The instance subscribes itself to session,
 * application-state, update-blocked and event-collecting-state changes, turning them into internal
 * events or dispatches.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.analytics.screentracking.AppConnectNoOpScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.screentracking.AppConnectScreenTrackerProvider;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackingAttributeNames;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.analytics.session.SessionStateSubscriber;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateSubscriber;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.customer.AppConnectCustomerManager;
import com.valranix.appconnect.sdk.core.customer.CustomerManager;
import com.valranix.appconnect.sdk.core.customer.CustomerManagerEventCollectorImpl;
import com.valranix.appconnect.sdk.core.event.AppConnectEventManager;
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
import com.valranix.appconnect.sdk.core.event.validationrules.EventNameCustomEventRule;
import com.valranix.appconnect.sdk.core.event.validationrules.ValidatorResult;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.snapshot.SnapshotData;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;
import com.valranix.appconnect.sdk.util.subscription.SelectiveObservableField;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the core and also as session and application-state subscriber, so lifecycle callbacks
 * arrive directly on this object.
 */
final class AppConnectCoreImpl implements AppConnectCore,
        SessionStateSubscriber,
        ApplicationStateSubscriber {

    /**
     * Snapshot subscribers are held here, not in the provider; they are notified only through
     * notifySnapshotDataSubscribers and only while collection is enabled.
     */
    private final SubscriptionManager<SnapshotData> snapshotSubscriptions;
    private final AppConnectEventManager eventManager;
    private final ApmDispatchManager apmDispatchManager;
    private final RemoteConfig remoteConfig;
    private final Logger logger;
    /**
     * Chosen once in the constructor from the SDK-enabled flag; a later remote-config change does
     * not swap it.
     */
    private final ScreenTrackerClient screenTrackerClient;
    /**
     * Built here rather than taken from the provider, with an event collector wrapping this core.
     */
    private final CustomerManager customerManager;

    /**
     * Source of every collaborator; several getters are called on each use instead of being cached
     * in fields.
     */
    private final CoreDependencies coreProvider;

    AppConnectCoreImpl(final CoreDependencies coreProvider) {
        this.snapshotSubscriptions = new SubscriptionManager<SnapshotData>();
        this.coreProvider = coreProvider;

        // Update-blocked and update-unblocked transitions are turned into internal events followed
        // by a dispatch; see subscribeToUpdateBlockedState.
        subscribeToUpdateBlockedState();

        eventManager = coreProvider.getEventManager();
        apmDispatchManager = coreProvider.getApmDispatchManager();
        remoteConfig = coreProvider.getRemoteConfig();
        logger = coreProvider.getLogger();

        // The SDK-enabled flag is read only here for the screen tracker; when it is off, a no-op
        // client is used for the lifetime of this instance.
        if (remoteConfig.isSdkEnabled()) {
            screenTrackerClient =
                    AppConnectScreenTrackerProvider.createScreenTrackerClient
                            (this,
                                    coreProvider.getScreenTrackingSource(),
                                    coreProvider.getScreenTrackingStore(),
                                    logger
                            );
        } else {
            screenTrackerClient = new AppConnectNoOpScreenTrackerClient();
        }

        // Registers this core for onSessionStart, onSessionStartFailed and onSessionExpired.
        coreProvider.getSessionStateController().subscribeSessionStateChanges(this);
        // Lets onApplicationStateChanged react to the app going to the background.
        coreProvider.getApplicationStateObserver().subscribeToApplicationState(this, true);

        customerManager = new CustomerManager(coreProvider.getCustomerDataSource(),
                new CustomerManagerEventCollectorImpl(this),
                logger);

        // Customer update events are forwarded to a DispatchTriggerSubscriber built around this
        // core.
        customerManager.subscribeToCustomerUpdateEvents
                (new DispatchTriggerSubscriber(this));

        // Must run last: its initial onNext can collect an UPDATE_LANGUAGE event, which reads
        // eventManager, customerManager and the other fields assigned above.
        subscribeToEventCollectingState();
    }

    /**
     * Subscribes to the changes of blocked state of the client,
     * to be able to track an event and flush the events on update blocked/unblocked.
     */
    private void subscribeToUpdateBlockedState() {
        coreProvider
                .getUpdateBlockedStateManager()
                .subscribeToStateChanges(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(final Boolean isUpdateBlocked) {
                        final String eventName;
                        // Maps true to UPDATE_BLOCKED and false to UPDATE_UNBLOCKED.
                        if (isUpdateBlocked) {
                            eventName = AppConnectEventNames.UPDATE_BLOCKED.eventName();
                        } else {
                            eventName = AppConnectEventNames.UPDATE_UNBLOCKED.eventName();
                        }

                        // Goes through the internal path, so it skips the custom-event flag and
                        // the name rule but is still dropped while collection is disabled.
                        collectInternalEvent(eventName, null);

                        // Flushes right after collecting. If the event was deferred for a missing
                        // device or customer id, it is not yet queued and is not part of this
                        // dispatch.
                        dispatchEvents();
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearCity() {
        // The location setters and clearers in this class all delegate straight to the location
        // manager, with no collection-disabled check.
        coreProvider.getLocationManager().clearCity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearContinent() {
        coreProvider.getLocationManager().clearContinent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearCoordinates() {
        coreProvider.getLocationManager().clearCoordinates();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearCountry() {
        coreProvider.getLocationManager().clearCountry();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearRegion() {
        coreProvider.getLocationManager().clearRegion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearSuperAttribute(final String key) {
        // Every super-attribute overload likewise delegates to the super-attribute manager with no
        // check of its own.
        coreProvider.getSuperAttributeManager().clear(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectAddToCartEvent(final CartAttributes cartAttributes) {
        // Commerce events are built with a fixed name from AppConnectEventNames and then gated by
        // collectCommerceEvent. This is the same for the wish list, cart, purchase, search,
        // checkout and view events below.
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.ADD_TO_CART.eventName())
                        .addAttributes(cartAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectAddToWishListEvent(final WishListAttributes wishListAttributes) {
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.ADD_TO_WISH_LIST.eventName())
                        .addAttributes(wishListAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectClearCartEvent(final ClearCartAttributes clearCartAttributes) {
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.CLEAR_CART.eventName())
                        .addAttributes(clearCartAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectDeeplinkLaunchedEvent(final DeeplinkLaunchedAttributes attributes) {
        // Uses the internal path, so a deeplink event is not subject to the commerce or
        // custom-event remote flags.
        collectInternalEvent(AppConnectEventNames.DEEPLINK_LAUNCHED.eventName(), attributes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectEvent(final String eventName) {
        // Treated as a custom event with no attributes, so the remote custom-events flag and the
        // name rule both apply.
        collectEvent(eventName, null);
    }

    /**
     * {@inheritDoc}
     *
     * @param eventName     Event name in {@link AppConnectEventNames}
     * @param attributes    A {@link AttributeBuilder} to add event attributes
     * @param apmAttributes A {@link Map} to add event attributes
     */
    @Override
    public void collectInternalEvent(final String eventName,
                                     final AttributeBuilder attributes,
                                     final Map<String, Object> apmAttributes) {

        // Goes straight to collectEvent(EventBuilder), so it skips the name rule and remote
        // custom-event flag that collectEvent(String, AttributeBuilder) applies.
        final EventBuilder eventBuilder = EventBuilder
                .newBuilder(eventName)
                .addAttributes(attributes)
                .addProvidedAttributes(apmAttributes);
        collectEvent(eventBuilder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectPurchaseEvent(final PurchaseAttributes purchaseAttributes) {
        collectCommerceEvent(EventBuilder.newBuilder(AppConnectEventNames.PURCHASE.eventName())
                .addAttributes(purchaseAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectRemoveFromCartEvent(final CartAttributes cartAttributes) {
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.REMOVE_FROM_CART.eventName())
                        .addAttributes(cartAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectRemoveFromWishListEvent(final WishListAttributes wishListAttributes) {
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.REMOVE_FROM_WISH_LIST.eventName())
                        .addAttributes(wishListAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectSearchEvent(final SearchAttributes searchAttributes) {
        collectCommerceEvent(EventBuilder.newBuilder(AppConnectEventNames.SEARCH.eventName())
                .addAttributes(searchAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectStartCheckoutEvent(final StartCheckoutAttributes startCheckoutAttributes) {
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.START_CHECKOUT.eventName())
                        .addAttributes(startCheckoutAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectViewCategoryEvent(final ViewCategoryAttributes viewCategoryAttributes) {
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.VIEW_CATEGORY.eventName())
                        .addAttributes(viewCategoryAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collectViewProductEvent(final ViewProductAttributes viewProductAttributes) {
        collectCommerceEvent
                (EventBuilder.newBuilder(AppConnectEventNames.VIEW_PRODUCT.eventName())
                        .addAttributes(viewProductAttributes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispatchEvents() {
        // Both queues are flushed only while collection is enabled: the event manager first, then
        // the APM manager.
        if (getAppConnectConfig().isEventCollectingDisabled()) {
            return;
        }

        eventManager.dispatch();
        apmDispatchManager.dispatch();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppConnectConfig getAppConnectConfig() {
        // Read from the provider on every call, so the disabled flag checked throughout this class
        // always reflects the provider's current config.
        return coreProvider.getAppConnectConfig();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppConnectCustomerManager getCustomerManager() {
        return customerManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DelayedTaskExecutor getDelayedTaskExecutor() {
        return coreProvider.getDelayedTaskExecutor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppConnectDeviceManager getDeviceManager() {
        return coreProvider.getDeviceManager();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppConnectPackageManager getPackageManager() {
        return coreProvider.getPackageManager();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScreenTrackerClient getScreenTrackerClient() {
        return screenTrackerClient;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppConnectSessionStateController getSessionStateController() {
        return coreProvider.getSessionStateController();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void heuristicCheckForDispatch() {
        // Applies the same collection-disabled gate as dispatchEvents before letting each manager
        // decide whether to dispatch.
        if (getAppConnectConfig().isEventCollectingDisabled()) {
            return;
        }

        eventManager.heuristicCheckForDispatch();
        apmDispatchManager.heuristicCheckForDispatch();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifySnapshotDataSubscribers(final SnapshotData snapshotData) {
        // Snapshots received while collection is disabled are discarded and never reach
        // subscribers.
        if (getAppConnectConfig().isEventCollectingDisabled()) {
            logger.debug("Event collection is disabled, dropping snapshot.");
            return;
        }

        snapshotSubscriptions.notifySubscribers(snapshotData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onApplicationStateChanged(final int applicationState) {
        // Nothing happens while collection is disabled.
        if (getAppConnectConfig().isEventCollectingDisabled()) {
            return;
        }

        // Only the background transition triggers work; every other state value is ignored.
        if (applicationState == ApplicationStateTracker.STATE_BACKGROUND) {
            logger.debug("Application went to Background, scheduling soft " +
                    "immediate event dispatching");
            eventManager.softImmediateDispatch();
            apmDispatchManager.softImmediateDispatch();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionStart(final ClientSession clientSession) {
        // The session is attached inside collectEvent(EventBuilder) via getStartedClientSession(),
        // not via the clientSession argument.
        collectInternalEvent(AppConnectEventNames.CLIENT_SESSION_START.eventName(), null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionStartFailed() {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionExpired(final ClientSession clientSession) {
        // The stop event is built here instead of through collectEvent(EventBuilder), because it
        // must carry the expired session and its stop date-time rather than the currently started
        // session.
        EventBuilder builder = EventBuilder
                .newBuilder(AppConnectEventNames.CLIENT_SESSION_STOP.eventName());

        String lastVisibleViewId = screenTrackerClient.getLastVisibleViewIdBeforeBackground();

        // Example: with screen tracking enabled and a last view id of "checkout", the stop event
        // gets VIEW_ID=checkout. A null or empty id adds nothing.
        if (getAppConnectConfig().getScreenTrackingConfig().isEnabled()
                && !TextUtils.isEmpty(lastVisibleViewId)) {
            builder.addAttributes(ScreenTrackingAttributeNames.VIEW_ID.getAttributeName(),
                    lastVisibleViewId);
        }

        // The builder above is prepared even when collection is disabled; in that case the method
        // returns here and nothing is queued.
        if (getAppConnectConfig().isEventCollectingDisabled()) {
            return;
        }

        final String deviceId = coreProvider.getDeviceManager()
                .getDevice().getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {
            coreProvider.getCoreLogger()
                    .debug("Device id unavailable, waiting for callback");

            coreProvider.getDeviceManager()
                    .addDeviceIdAvailabilityCallback(new Subscriber<Void>() {
                        @Override
                        public void onNext(final Void data) {
                            // Re-runs the whole method, so the builder, the view id and the
                            // disabled check are all evaluated again when the callback fires.
                            onSessionExpired(clientSession);
                        }
                    });
            return;
        }

        if (customerManager.isCustomerIdUnavailable()) {
            coreProvider.getCoreLogger()
                    .debug("Customer id unavailable, waiting for callback");

            // As above, the retry re-enters onSessionExpired, so a session stop waits for both ids
            // just like an ordinary event.
            customerManager.subscribeToCustomerIdAvailability(new Subscriber<Void>() {
                @Override
                public void onNext(final Void data) {
                    onSessionExpired(clientSession);
                }
            });
            return;
        }

        // Passes the expired session and its stop date-time, unlike collectEvent(EventBuilder),
        // which uses the started session.
        final Event event = builder
                .build(customerManager.getCustomerId(),
                        DeviceProperty.buildFromDeviceHelper(coreProvider.getDeviceManager(),
                                coreProvider.getPackageManager()),
                        clientSession,
                        clientSession.getStopDateTime(),
                        deviceId);
        eventManager.addEvent(event, true);

        // Dispatches immediately after queuing the stop event, subject to the same disabled check.
        dispatchEvents();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCity(final String city) {
        coreProvider.getLocationManager().setCity(city);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContinent(final String continent) {
        coreProvider.getLocationManager().setContinent(continent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCoordinates(final double latitude, final double longitude) {
        coreProvider.getLocationManager().setCoordinates(latitude, longitude);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCountry(final String country) {
        coreProvider.getLocationManager().setCountry(country);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEventCollectionDisabled(final boolean disabled) {
        // Writes the flag that every collection and dispatch path in this class reads through
        // isEventCollectingDisabled().
        getAppConnectConfig().setEventCollectingDisabled(disabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRegion(final String region) {
        coreProvider.getLocationManager().setRegion(region);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSuperAttribute(final String key, final String value) {
        coreProvider.getSuperAttributeManager().set(key, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void softImmediateDispatch() {
        // Unlike dispatchEvents and heuristicCheckForDispatch, this does not consult the
        // collection-disabled flag.
        eventManager.softImmediateDispatch();
        apmDispatchManager.softImmediateDispatch();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subscribeToAPMDispatchRequests(final Subscriber<ApmDispatchManager.Request> subscriber) {
        apmDispatchManager.subscribeToRequests(subscriber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subscribeToEvents(final Subscriber<Event> subscriber,
                                  final List<String> eventNames) {
        // Event subscriptions live in the provider's subscription manager, while snapshot
        // subscriptions live in this instance's snapshotSubscriptions.
        coreProvider.getEventsSubscriptionManager().subscribeToEvents(subscriber, eventNames);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subscribeToSnapshotData(final Subscriber<SnapshotData> subscriber) {
        snapshotSubscriptions.subscribe(subscriber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unsubscribeFromEvents(final Subscriber<Event> subscriber) {
        coreProvider.getEventsSubscriptionManager().unsubscribeFromEvents(subscriber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateLanguage(final Locale locale) {
        // The disabled flag is passed on to setLanguage so the device manager knows whether
        // collection is currently off.
        final boolean isEventCollectionDisabled =
                getAppConnectConfig().isEventCollectingDisabled();

        final boolean isLanguageUpdated = coreProvider
                .getDeviceManager()
                .setLanguage(locale.getLanguage(),
                        isEventCollectionDisabled);

        // UPDATE_LANGUAGE is collected only when setLanguage returns true. If collection is
        // disabled, collectInternalEvent still drops it.
        if (isLanguageUpdated) {
            collectInternalEvent
                    (AppConnectEventNames.UPDATE_LANGUAGE.eventName(), null);
        }
    }

    @Override
    public void collectEvent(final String eventName, final AttributeBuilder attributeBuilder) {
        // Custom events are checked first against the remote flag and then against the name rule;
        // failing either logs and drops the event without queuing.
        if (!remoteConfig.isCustomEventsEnabled()) {
            logger.debug("Custom event collection is disabled by remote config. " +
                    eventName + " will be dropped.");
            return;
        }

        // A fresh rule instance validates each name. On an invalid result, its reason is appended
        // to the error log.
        final ValidatorResult validationResult = new EventNameCustomEventRule()
                .isValid(eventName);
        if (validationResult.isInvalid()) {
            logger.error(eventName + " will be dropped. " + validationResult.getReason());
            return;
        }

        collectEvent(EventBuilder
                .newBuilder(eventName)
                .addAttributes(attributeBuilder));
    }

    @Override
    public void setSuperAttribute(final String key, final int value) {
        coreProvider.getSuperAttributeManager().set(key, value);
    }

    @Override
    public void collectInternalEvent(final String eventName) {
        collectInternalEvent(eventName, null);
    }

    @Override
    public void collectInternalEvent(final String eventName, final AttributeBuilder attributeBuilder) {
        // SDK-defined names skip the custom-event remote flag and name rule, and go directly to
        // the shared collection path.
        collectEvent(EventBuilder
                .newBuilder(eventName)
                .addAttributes(attributeBuilder));
    }

    public void collectCommerceEvent(final EventBuilder eventBuilder) {
        // Both flags must be true. If either is false, the commerce event is dropped silently,
        // with no log, before the collection-disabled check is reached.
        if (!remoteConfig.isSdkEnabled() || !remoteConfig.isCommerceEnabled()) {
            return;
        }

        collectEvent(eventBuilder);
    }

    @Override
    public void setSuperAttribute(final String key, final double value) {
        coreProvider.getSuperAttributeManager().set(key, value);
    }

    @Override
    public void collectEvent(final Event event) {
        // Adds an already built event directly, with no disabled, device-id, customer-id or
        // session checks.
        eventManager.addEvent(event);
    }

    @Override
    public void setSuperAttribute(final String key, final long value) {
        coreProvider.getSuperAttributeManager().set(key, value);
    }

    @Override
    public void collectEvent(final EventBuilder eventBuilder) {
        // The disabled check comes first, so a dropped event never registers device or customer
        // callbacks.
        if (getAppConnectConfig().isEventCollectingDisabled()) {
            logger.debug(StringBuilderFactory.create("Event collection is disabled (or paused), " +
                    "dropping event with name ")
                    .append(eventBuilder.getEventName())
                    .toString());
            return;
        }

        final String deviceId = coreProvider.getDeviceManager()
                .getDevice().getDeviceId();

        // A null or empty device id defers the event. The callback calls collectEvent again with
        // the same builder, so every check re-runs. Each deferred event registers its own
        // callback.
        if (TextUtils.isEmpty(deviceId)) {
            coreProvider.getCoreLogger()
                    .debug("Device id unavailable, waiting for callback");

            coreProvider.getDeviceManager()
                    .addDeviceIdAvailabilityCallback(new Subscriber<Void>() {
                        @Override
                        public void onNext(final Void data) {
                            collectEvent(eventBuilder);
                        }
                    });
            return;
        }

        // Example: an event collected before either id exists registers a device-id callback. When
        // that fires with the customer id still missing, it registers a customer-id callback. Only
        // the third pass builds and queues the event.
        if (customerManager.isCustomerIdUnavailable()) {
            coreProvider.getCoreLogger()
                    .debug("Customer id unavailable, waiting for callback");

            customerManager.subscribeToCustomerIdAvailability(new Subscriber<Void>() {
                @Override
                public void onNext(final Void data) {
                    collectEvent(eventBuilder);
                }
            });
            return;
        }

        // Runs before the started session is read below, so the event is attached to the session
        // that is current after any background expiry.
        getSessionStateController().expireSessionInBackgroundIfNecessary();

        final DeviceProperty deviceProperty = DeviceProperty
                .buildFromDeviceHelper(coreProvider.getDeviceManager(),
                        coreProvider.getPackageManager());

        // Built with the current customer id, fresh device properties, the started session and the
        // device id read above.
        final Event event = eventBuilder
                .build(customerManager.getCustomerId(),
                        deviceProperty,
                        coreProvider.getSessionStateController().getStartedClientSession(),
                        deviceId);
        eventManager.addEvent(event);
    }

    @Override
    public void setSuperAttribute(final String key, final float value) {
        coreProvider.getSuperAttributeManager().set(key, value);
    }

    @Override
    public void setSuperAttribute(final String key, final boolean value) {
        coreProvider.getSuperAttributeManager().set(key, value);
    }

    @Override
    public void setSuperAttribute(final String key, final Date value) {
        coreProvider.getSuperAttributeManager().set(key, value);
    }

    /**
     * Subscribes to the changes of the event collecting state.
     * Whenever event collection is enabled, the current language is synchronized
     * and a language update event is collected if it has changed.
     */
    private void subscribeToEventCollectingState() {
        final SelectiveObservableField<Boolean, String> eventCollectingState =
                getAppConnectConfig().getEventCollectingDisabled();

        final Subscriber<Boolean> eventCollectingSubscriber =
                new Subscriber<Boolean>() {
                    @Override
                    public void onNext(final Boolean value) {
                        // True means collection is disabled, so nothing is synchronized.
                        if (value) {
                            return;
                        }

                        final String latestLanguage =
                                coreProvider
                                        .getDeviceManager()
                                        .getLanguage();

                        // Writes back the language the device manager currently reports. It passes
                        // false because this branch runs only when collection is enabled. An
                        // UPDATE_LANGUAGE event follows only if setLanguage returns true.
                        final boolean isLanguageUpdated = coreProvider
                                .getDeviceManager()
                                .setLanguage(latestLanguage, false);

                        if (isLanguageUpdated) {
                            collectInternalEvent
                                    (AppConnectEventNames.UPDATE_LANGUAGE.eventName(), null);
                        }
                    }
                };

        // Reacts to every later change of the flag, including re-enabling after
        // setEventCollectionDisabled(false).
        eventCollectingState.subscribeToAllChanges(eventCollectingSubscriber);

        // Initially apply the current value
        final Boolean eventCollectionDisabled = eventCollectingState.getValue();

        // Applies the current value once right away, so the language sync also happens at
        // construction. A null value is skipped because onNext would unbox it.
        if (null != eventCollectionDisabled) {
            eventCollectingSubscriber.onNext(eventCollectionDisabled);
        }
    }
}
