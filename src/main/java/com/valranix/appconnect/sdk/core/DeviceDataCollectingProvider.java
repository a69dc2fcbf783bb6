/*
 * Package-private interface that pairs a package manager with the id container, so core classes
 * obtain both from one object.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;

/**
 * Supplies what the core reads about the host app and its views.
 */
interface DeviceDataCollectingProvider {

    AppConnectPackageManager getPackageManager();

    AppConnectIdContainer getIdContainer();
}
