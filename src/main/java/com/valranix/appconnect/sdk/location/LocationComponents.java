/*
 * Groups four location pieces: the platform extension, the delivery PendingIntent, a request
 * factory and the subscriber set for locations.
 */
package com.valranix.appconnect.sdk.location;

import android.app.PendingIntent;
import android.location.Location;

import com.valranix.appconnect.sdk.mobileservices.protocol.LocationExtension;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

/**
 * The location services LocationUpdatesController works with.
 */
interface LocationComponents {

    LocationExtension getLocationExtension();

    PendingIntent getLocationPendingIntent();

    AppConnectLocationRequest createLocationRequest();

    SubscriptionManager<Location> getLocationSubscriptions();
}
