/*
 * Package-private interface. getLocationManager returns a GeolocationHandler,
 * getSuperAttributeManager returns a SuperAttributeHandler, and getTimeProvider returns a
 * CurrentTimeProvider; only classes in the core package reach them.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.core.event.GeolocationHandler;
import com.valranix.appconnect.sdk.core.event.SuperAttributeHandler;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * Supplies the values attached to every event (location and super attributes) and the clock.
 */
interface AppConnectVariablesProvider {

    GeolocationHandler getLocationManager();

    SuperAttributeHandler getSuperAttributeManager();

    CurrentTimeProvider getTimeProvider();
}
