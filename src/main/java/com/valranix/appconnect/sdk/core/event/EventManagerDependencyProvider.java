/*
 * Gives EventManager all its collaborators through one object. EventManager reads four handlers
 * once in its constructor and asks for the rest each time it needs them.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.core.event.validationrules.EventValidator;
import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

public interface EventManagerDependencyProvider {

    /**
     * The order of this list is the order in which EventValidatorUtility.validate applies the
     * rules.
     */
    List<EventValidator> getEventValidators();

    AppConnectDataDispatcher getEventDispatcher();

    AppConnectConfig getConfig();

    EventSubscriptionManager getEventSubscriptionManager();

    RateLimitingHandler getRateLimitingHandler();

    RemoteConfig getRemoteConfig();

    Logger getLogger();

    AppConnectDataDBI<Event> getEventDB();

    SuperAttributeHandler getSuperAttributeHandler();

    GeolocationHandler getGeolocationHandler();
}
