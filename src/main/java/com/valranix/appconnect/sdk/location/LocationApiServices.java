/*
 * Supplies the location building blocks this package uses. These are a LocationExtension chosen
 * lazily, a pending intent for location-change broadcasts created lazily, location requests built
 * from integer resources, and one SubscriptionManager for location subscribers. The extension is
 * found with ServiceLoader: the first MobileServiceProtocol whose mobile services are available on
 * the device supplies it. If none is available, or the lookup throws, a NoOpLocationExtension that
 * logs each call is used instead. Both lazy values are cached after their first use.
 */
package com.valranix.appconnect.sdk.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.R;
import com.valranix.appconnect.sdk.mobileservices.protocol.LocationExtension;
import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceProtocol;
import com.valranix.appconnect.sdk.util.AppConnectResourceRepository;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Common implementation of Location {@link LocationComponents} interface.
 */
final class LocationApiServices implements LocationComponents {

    private final ApplicationContextProvider contextProvider;

    private final AppConnectResourceRepository resourceRepository;

    private final ConnectTaggedLog log;

    private final SubscriptionManager<Location> locationSubscriptions;

    /**
     * Null until first requested. After that the first result, including the no-op fallback, is
     * kept for the life of this object.
     */
    private LocationExtension locationExtension;

    private PendingIntent locationPendingIntent;

    LocationApiServices() {
        locationSubscriptions = new SubscriptionManager<>();
        contextProvider = ApplicationContextProvider.getInstance();
        resourceRepository = AppConnectResourceRepository.getInstance();
        log = new ConnectTaggedLog(
            ConnectCommonLog.getInstance(),
            "AppConnectLocationApiServices"
        );
    }

    @Override
    public LocationExtension getLocationExtension() {
        // Loaded only on the first call, and later calls return the cached value without another
        // ServiceLoader scan.
        if (locationExtension == null) {
            locationExtension = loadLocationExtension();
        }
        return locationExtension;
    }

    /**
     * Returns the location extension of the first available mobile service,
     * or a no-op implementation when none can be found.
     */
    private LocationExtension loadLocationExtension() {
        try {
            final Context context = contextProvider.getContext();
            // Providers are taken in the order ServiceLoader yields them, and the first one whose
            // services are available wins, so later ones are not consulted.
            final Iterator<MobileServiceProtocol> iterator =
                ServiceLoader.load(MobileServiceProtocol.class).iterator();
            while (iterator.hasNext()) {
                final MobileServiceProtocol protocol = iterator.next();
                if (protocol.isMobileServicesAvailable(context)) {
                    return protocol.getLocationExtension(context, log);
                }
            }
        } catch (Exception e) {
            log.error("Could not retrieve location extension", e);
        }
        log.error(
            "Location extension not found, no-op implementation will be used."
        );
        return new NoOpLocationExtension(log);
    }

    @Override
    public PendingIntent getLocationPendingIntent() {
        if (locationPendingIntent == null) {
            // Created once and reused, so every call returns the same pending intent object.
            locationPendingIntent =
                AppConnectLocationChangeBroadcastReceiver.newIntent();
        }
        return locationPendingIntent;
    }

    @Override
    public AppConnectLocationRequest createLocationRequest() {
        // The interval, fastest interval and minimum displacement come from integer resources. The
        // priority comes from the extension, so this call also triggers the extension lookup if it
        // has not happened yet. With the no-op extension the priority is 0.
        return new AppConnectLocationRequest(
            resourceRepository.getInteger(
                R.integer.appConnect_location_request_interval
            ),
            resourceRepository.getInteger(
                R.integer.appConnect_location_request_fastest_interval
            ),
            getLocationExtension().getLocationUpdatePriority(),
            resourceRepository.getInteger(
                R.integer.appConnect_location_request_min_displacement_meter
            )
        );
    }

    @Override
    public SubscriptionManager<Location> getLocationSubscriptions() {
        // The same manager is returned on every call, so all subscribers share it.
        return locationSubscriptions;
    }

}
