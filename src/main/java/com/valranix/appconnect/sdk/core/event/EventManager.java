/*
 * Takes events from the client and drops them when collection is disabled or a validator rejects
 * or blocks them. Otherwise it attaches super and geolocation attributes, updates rate-limit
 * state, notifies event subscribers and hands the event to the event database for asynchronous
 * insertion. After a successful insert, processCallback runs a heuristic check that decides
 * whether stored events are sent right away. The dispatch methods forward to the provider's event
 * dispatcher.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.core.event.validationrules.ValidatorResult;
import com.valranix.appconnect.sdk.util.Callback;

/**
 * The main entry point of events fired from client
 * All the events are validated, processed and persisted here, and then
 * dispatching is triggered from this class
 */
public class EventManager implements AppConnectEventManager {

    private final EventSubscriptionManager subscriptionManager;

    private final RateLimitingHandler rateLimitingHandler;

    private final SuperAttributeHandler superAttributeHandler;

    private final GeolocationHandler geolocationHandler;

    private EventManagerDependencyProvider dependencyProvider;

    /**
     * Called by the database insert; a null or false result counts as failure and is only logged,
     * with no dispatch check.
     */
    private final Callback<Boolean> processCallback = result -> {
        if (result != null && result) {
            dependencyProvider.getLogger().debug("New event has been processed");
            // check if should send events immediately
            dependencyProvider.getEventDispatcher().heuristicCheckForDispatch();
        } else {
            dependencyProvider.getLogger().error("Failed to process event");
        }
    };

    /**
     * @param dependencyProvider abstract instance of dependencies
     */
    public EventManager(final EventManagerDependencyProvider dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
        // These four collaborators are fetched once here; the dispatcher, config, logger,
        // validators and database are fetched from the provider on each use.
        this.subscriptionManager = dependencyProvider.getEventSubscriptionManager();
        this.rateLimitingHandler = dependencyProvider.getRateLimitingHandler();
        this.superAttributeHandler = dependencyProvider.getSuperAttributeHandler();
        this.geolocationHandler = dependencyProvider.getGeolocationHandler();
    }

    @Override
    public void addEvent(Event event) {
        // Not forced, so the event is dropped while collection is disabled in the config.
        addEvent(event, false);
    }

    @Override
    public void dispatch() {
        dependencyProvider.getEventDispatcher().tryDispatchImmediately();
    }

    @Override
    public void heuristicCheckForDispatch() {
        dependencyProvider.getEventDispatcher().heuristicCheckForDispatch();
    }

    @Override
    public void softImmediateDispatch() {
        dependencyProvider.getEventDispatcher().softImmediateDispatch();
    }

    @Override
    public void addEvent(Event event, boolean isForcedEvent) {

        if (dependencyProvider.getConfig().isEventCollectingDisabled() && !isForcedEvent) {
            dependencyProvider.getLogger().debug("Event collection is disabled, dropping: " + event);
            return;
        }

        // Runs before validation so an expired block is lifted before the validators run.
        rateLimitingHandler.unblockEventsIfNeeded();
        // set super attributes of event
        event.setSuperAttributes(superAttributeHandler.getAll());

        // set geolocation attributes of event
        event.setGeolocationAttributes(geolocationHandler.getAll());

        ValidatorResult validatorResult = EventValidatorUtility.validate(event, dependencyProvider.getEventValidators(), rateLimitingHandler, subscriptionManager, dependencyProvider.getLogger());

        if (EventValidatorUtility.shouldDropEvent(validatorResult)) {
            return;
        }

        // If this call starts a block, the counter increment below returns early, but this event
        // is still notified and inserted.
        rateLimitingHandler.blockEventsIfNeeded();

        rateLimitingHandler.incrementCounterForCurrentEventBlock();
        // notify subscribers that an event has been added
        subscriptionManager.notifySubscribers(event.getEventName(), event);
        dependencyProvider.getLogger().debug("Scheduling event to be processed", event);
        dependencyProvider.getEventDB().insert(event, processCallback);
    }
}
