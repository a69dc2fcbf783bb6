/*
 * Records HTTP call and network error events as APM records, stores them and drives their
 * dispatch. The two collect methods add connection type and the last visible view to the
 * attributes, then pass a builder to sendEvent. sendEvent waits until a device id and a customer
 * id exist, builds the record, adds super and geolocation attributes, validates it, updates rate
 * limiting, notifies subscribers and inserts it into the record store. A successful insert asks
 * the dispatcher whether to send. The instrumentation hooks for Apache, OkHttp and URLConnection
 * each build an ApmEventResolver bound to this client and the adapters set at that moment, or do
 * nothing when collection is disabled.
 */
package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;
import com.valranix.appconnect.sdk.apm.instrument.okhttp.EventCollectorOkHttpCallback;
import com.valranix.appconnect.sdk.apm.instrument.okhttp.ListenableOkHttpCallback;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedApmImpl;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedApmListener;
import com.valranix.appconnect.sdk.core.ApmDispatchManager;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.customer.AppConnectCustomerManager;
import com.valranix.appconnect.sdk.core.event.DataDispatcher;
import com.valranix.appconnect.sdk.core.event.EventBuilder;
import com.valranix.appconnect.sdk.core.event.EventSubscriptionManager;
import com.valranix.appconnect.sdk.core.event.EventValidatorUtility;
import com.valranix.appconnect.sdk.core.event.GeolocationHandler;
import com.valranix.appconnect.sdk.core.event.HttpCallAttributes;
import com.valranix.appconnect.sdk.core.event.NetworkErrorAttributes;
import com.valranix.appconnect.sdk.core.event.RateLimitingHandler;
import com.valranix.appconnect.sdk.core.event.SuperAttributeHandler;
import com.valranix.appconnect.sdk.core.event.validationrules.EventValidator;
import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.net.URL;
import java.util.List;

import okhttp3.Call;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

class ApmClientImpl implements APMClient {

    private final AppConnectCore core;
    private final AppConnectConfig config;
    private final AppConnectCustomerManager customerManager;
    private final AppConnectPackageManager packageManager;
    private final AppConnectSessionStateController sessionStateController;
    private final RemoteConfig remoteConfig;
    private final AppConnectDataDBI<APMRecord> apmRecordDb;
    private final EventSubscriptionManager eventSubscriptionManager;
    private final ScreenTrackerClient screenTrackerClient;
    private final NetworkUtility networkUtility;
    private final RateLimitingHandler rateLimitingHandler;
    private final SuperAttributeHandler superAttributeHandler;
    private final GeolocationHandler geolocationHandler;
    private final List<EventValidator> eventValidators;
    private final BuildInfoProvider buildInfoProvider;
    private final Logger logger;

    private final DataDispatcher<APMRecord, CollectEventsResponseModel> apmDispatcher;

    /**
     * Passed with every insert in sendEvent. Only a non-null true counts as success and leads to a
     * heuristic dispatch check; null or false is only logged.
     */
    private final Callback<Boolean> apmRecordCallback = new Callback<Boolean>() {
        @Override
        public void onComplete(Boolean result) {

            if (result != null && result) {
                logger.debug("New apm record has been processed");
                apmDispatcher.heuristicCheckForDispatch();
            } else {
                logger.error("Failed to process apm record");
            }
        }
    };

    /**
     * Handles dispatch requests published by the core, mapping each of the three request kinds to
     * the method of the same purpose. Any other request value falls through the switch and is
     * ignored.
     */
    private final Subscriber<ApmDispatchManager.Request> dispatchRequestSubscriber = (request) -> {

        switch (request) {
            case REQUEST_DISPATCH:
                dispatch();
                break;
            case REQUEST_HEURISTIC_DISPATCH:
                heuristicCheckForDispatch();
                break;
            case REQUEST_SOFT_IMMEDIATE_DISPATCH:
                softImmediateDispatch();
                break;
        }
    };

    /**
     * These adapters are not final and stay null until their setters run. Each resolver receives
     * the adapter references held at the time it is created, so a later setter call affects only
     * resolvers created afterwards.
     */
    private ErrorModelAdapter errorModelAdapter;
    private SuccessAdapter successAdapter;
    private AttributeAdapter attributeAdapter;

    ApmClientImpl(final AppConnectCore core,
                  final RemoteConfig remoteConfig,
                  final AppConnectDataDBI<APMRecord> apmRecordDb,
                  final DataDispatcher<APMRecord, CollectEventsResponseModel> apmDispatcher,
                  final EventSubscriptionManager subscriptionManager,
                  final NetworkUtility networkUtility,
                  final RateLimitingHandler rateLimitingHandler,
                  final SuperAttributeHandler superAttributeHandler,
                  final GeolocationHandler geolocationHandler,
                  final List<EventValidator> eventValidators,
                  final BuildInfoProvider buildInfoProvider,
                  final Logger logger) {

        this.core = core;
        this.config = core.getAppConnectConfig();
        this.customerManager = core.getCustomerManager();
        this.packageManager = core.getPackageManager();
        this.sessionStateController = core.getSessionStateController();
        this.remoteConfig = remoteConfig;

        this.apmRecordDb = apmRecordDb;
        this.apmDispatcher = apmDispatcher;
        this.eventSubscriptionManager = subscriptionManager;
        this.screenTrackerClient = core.getScreenTrackerClient();
        this.networkUtility = networkUtility;
        this.rateLimitingHandler = rateLimitingHandler;
        this.superAttributeHandler = superAttributeHandler;
        this.geolocationHandler = geolocationHandler;
        this.eventValidators = eventValidators;
        this.buildInfoProvider = buildInfoProvider;
        this.logger = logger;

        // Registered only after every field is assigned, because handling a request calls into
        // apmDispatcher.
        core.subscribeToAPMDispatchRequests(dispatchRequestSubscriber);
    }

    @Override
    public void collectHttpCallEvent(final HttpCallAttributes attributes) {

        final EventBuilder builder = EventBuilder.newBuilder(AppConnectEventNames.HTTP_CALL.eventName());
        // Connection type and view are written into the attributes now, at collection time. If
        // sendEvent later has to wait for an id, the event still carries these values and not the
        // ones current when it is finally built.
        attributes.setConnectionType(networkUtility.getActiveConnectionType());
        attributes.setViewIdAndViewLabel(
                screenTrackerClient.getLastVisibleViewId(),
                screenTrackerClient.getLastVisibleViewLabel());

        builder.addAttributes(attributes);

        sendEvent(builder);
    }

    @Override
    public void collectNetworkErrorEvent(final NetworkErrorAttributes attributes) {

        final EventBuilder builder = EventBuilder.newBuilder(AppConnectEventNames.NETWORK_ERROR.eventName());
        attributes.setConnectionType(networkUtility.getActiveConnectionType());
        attributes.setViewIdAndViewLabel(
                screenTrackerClient.getLastVisibleViewId(),
                screenTrackerClient.getLastVisibleViewLabel());

        builder.addAttributes(attributes);

        sendEvent(builder);
    }

    @Override
    public void dispatch() {

        // Asks the dispatcher to send stored records right away. heuristicCheckForDispatch below
        // leaves that choice to the dispatcher.
        apmDispatcher.tryDispatchImmediately();
    }

    @Override
    public void heuristicCheckForDispatch() {

        apmDispatcher.heuristicCheckForDispatch();
    }

    @Override
    public ApmEventResolver instrumentApacheExecute(DefaultHttpClient c, HttpUriRequest request) {

        // When collection is disabled, callers receive null instead of a resolver.
        if (isEventCollectingDisabled()) {

            return null;
        }

        return new ApmEventResolver(this, this.errorModelAdapter, this.successAdapter, this.attributeAdapter);
    }

    @Override
    public void instrumentOkHttpEnqueue(Call call, ListenableOkHttpCallback callback) {

        if (isEventCollectingDisabled()) {

            return;
        }

        // Enqueued calls return nothing to the caller, so the resolver is attached as a listener
        // on the caller's callback. When collection is disabled, the callback is left unchanged.
        callback.addListener(new EventCollectorOkHttpCallback(new ApmEventResolver(
                this,
                this.errorModelAdapter,
                this.successAdapter,
                this.attributeAdapter)));
    }

    @Override
    public ApmEventResolver instrumentOkHttpExecute(
            Call call) {

        if (isEventCollectingDisabled()) {

            return null;
        }

        return new ApmEventResolver(this, this.errorModelAdapter, this.successAdapter, this.attributeAdapter);
    }

    @Override
    public InstrumentedApmListener instrumentUrlConnections(URL originalUrl) {

        if (isEventCollectingDisabled()) {

            return null;
        }

            // The URLConnection path wraps the resolver together with build info in an
            // InstrumentedApmImpl listener.
            InstrumentedApmListener apmListener = new InstrumentedApmImpl(
                    new ApmEventResolver(this, this.errorModelAdapter, this.successAdapter, this.attributeAdapter),
                    buildInfoProvider);

        return apmListener;
    }

    @Override
    public void setAttributeAdapter(AttributeAdapter attributeAdapter) {
        this.attributeAdapter = attributeAdapter;
    }

    @Override
    public void setErrorModelAdapter(ErrorModelAdapter errorModelAdapter) {
        this.errorModelAdapter = errorModelAdapter;
    }

    @Override
    public void setSuccessAdapter(SuccessAdapter successAdapter) {
        this.successAdapter = successAdapter;
    }

    @Override
    public void softImmediateDispatch() {

        apmDispatcher.softImmediateDispatch();
    }

    private void sendEvent(final EventBuilder builder) {

        // The device id is checked before the customer id. Each wait re-enters sendEvent with the
        // same builder, so after a retry both ids are checked again.
        final AppConnectDeviceManager deviceManager = core.getDeviceManager();
        final String deviceId = deviceManager.getDevice().getDeviceId();

        // With an empty device id, sendEvent subscribes once for availability and returns. The
        // retry runs inside that subscriber's onNext.
        if (TextUtils.isEmpty(deviceId)) {

            logger.debug("Device id unavailable, waiting for callback");
            deviceManager.addDeviceIdAvailabilityCallback(new Subscriber<Void>() {
                @Override
                public void onNext(Void param) {

                    sendEvent(builder);
                }
            });

            return;
        }

        if (customerManager.isCustomerIdUnavailable()) {

            logger.debug("Customer id unavailable, waiting for callback");
            customerManager.subscribeToCustomerIdAvailability(new Subscriber<Void>() {
                @Override
                public void onNext(Void param) {

                    sendEvent(builder);
                }
            });

            return;
        }

        // Any expiry runs first, so the session read below for the record is the one in effect
        // after expiry.
        sessionStateController.expireSessionInBackgroundIfNecessary();

        DeviceProperty deviceProperty = DeviceProperty.buildFromDeviceHelper(deviceManager, packageManager);

        final APMRecord event = APMRecord.newInstance(builder.build(
                customerManager.getCustomerId(),
                deviceProperty,
                sessionStateController.getStartedClientSession(),
                deviceId));

        // The enable switches are checked only after any waiting and building. An event deferred
        // while an id was missing is therefore dropped if collection was turned off in the
        // meantime.
        if (isEventCollectingDisabled()) {

            return;
        }

        // Unblocking runs before validation, while blocking and counting run only after the event
        // passes validation. Events dropped by the validators therefore add nothing to the current
        // block's counter.
        rateLimitingHandler.unblockEventsIfNeeded();

        // Super and geolocation attributes are set before validation so the validators see the
        // complete record.
        event.setSuperAttributes(superAttributeHandler.getAll());
        event.setGeolocationAttributes(geolocationHandler.getAll());

        if (EventValidatorUtility.shouldDropEvent(EventValidatorUtility.validate(
                event,
                eventValidators,
                rateLimitingHandler,
                eventSubscriptionManager,
                logger))) {
            return;
        }

        rateLimitingHandler.blockEventsIfNeeded();
        rateLimitingHandler.incrementCounterForCurrentEventBlock();

        // Subscribers are notified before the insert starts, so they receive the event even if the
        // insert later reports failure.
        eventSubscriptionManager.notifySubscribers(event.getEventName(), event);

        logger.debug("Scheduling apm event to be processed", event);
        apmRecordDb.insert(event, apmRecordCallback);
    }

    /**
     * Disabled if any one of three switches is off: the global collection flag, the local APM
     * config, or the remote APM flag. For example, with local APM enabled but the remote flag
     * false, this returns true.
     */
    final boolean isEventCollectingDisabled() {

        return config.isEventCollectingDisabled() || !config.getAPMConfig().isEnabled() || !remoteConfig.isApmEnabled();
    }
}
