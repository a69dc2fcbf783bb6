package com.valranix.appconnect.sdk.core.event;

/**
 * This interface represents the event manager, which is responsible for adding events
 * and signalling their dispatch.
 */
public interface AppConnectEventManager {

    /**
     * Adds the event.
     *
     * @param event The event to add
     */
    void addEvent(Event event);

    /**
     * Adds the event; the flag selects the dispatch mode.
     *
     * @param event     The event to add
     * @param hardFlush Dispatch mode flag
     */
    void addEvent(Event event, boolean hardFlush);

    /**
     * Initiates a dispatch of the added events.
     */
    void dispatch();

    /**
     * Signals the dispatcher for a dispatch in heuristic checking mode.
     */
    void heuristicCheckForDispatch();

    /**
     * Signals the dispatcher for a dispatch in soft immediate flush mode.
     */
    void softImmediateDispatch();
}
