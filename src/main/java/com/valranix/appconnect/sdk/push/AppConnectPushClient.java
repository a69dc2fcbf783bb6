/*
 * Builds a BasePushClient from the AppConnect core and from a push extension picked at runtime.
 * The constructor passes the core config's event-collecting setting, the device manager, the
 * notification manager and the notification config to the base class. It also builds a
 * PushTokenUpdateStrategy from device preferences scoped by the instance id, a
 * PushTokenEventCollector on the core, the clock and the token update interval. The extension
 * comes from Java's ServiceLoader: the first MobileServiceProtocol provider that reports mobile
 * services available on the device supplies it.
 */
package com.valranix.appconnect.sdk.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceProtocol;
import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.notifications.NotificationManager;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.device.DevicePreferences;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * An implementation of {@link PushClient}.
 * @exclude
 */
public final class AppConnectPushClient extends BasePushClient {

    public AppConnectPushClient(@NonNull final ApplicationContextProvider contextProvider,
                                @NonNull final AppConnectCore core, @NonNull final AppConnectDeviceManager appConnectDeviceManager,
                                @NonNull final NotificationManager notificationManager,
                                final int pushTokenUpdateIntervalInDays, @NonNull final BuildInfoProvider buildInfoProvider,
                                @NonNull final CurrentTimeProvider currentTimeProvider,
                                @NonNull final Logger logger) {
        // findPushNotificationExtension runs once for the base class and once again for the token
        // strategy, so each receives the result of its own provider scan.
        super(findPushNotificationExtension(contextProvider, logger),
                core.getAppConnectConfig().getEventCollectingDisabled(), appConnectDeviceManager,
                notificationManager, core.getAppConnectConfig().getNotificationConfig(), buildInfoProvider,
                new PushTokenUpdateStrategy(appConnectDeviceManager, new DevicePreferences(contextProvider, core.getAppConnectConfig().getInstanceId()),
                        findPushNotificationExtension(contextProvider, logger), core.getAppConnectConfig().getEventCollectingDisabled(),
                        new PushTokenEventCollector(core),
                        currentTimeProvider, pushTokenUpdateIntervalInDays, logger), logger);
    }

    @NonNull
    private static PushNotificationExtension findPushNotificationExtension(@NonNull final ApplicationContextProvider contextProvider,
                                                                    @NonNull final Logger logger) {
        final Context context = contextProvider.getContext();
        PushNotificationExtension notificationExtension = null;
        boolean providerFound = false;

        try {
            // Providers are tried in the order ServiceLoader finds them, and the loop stops at the
            // first one whose services are available, even if that provider returns a null
            // extension.
            Iterator<MobileServiceProtocol> providerIterator = ServiceLoader.load(MobileServiceProtocol.class).iterator();
            while (providerIterator.hasNext()) {
                MobileServiceProtocol provider = providerIterator.next();
                if (provider.isMobileServicesAvailable(context)) {
                    notificationExtension = provider.getPushNotificationExtension(context);
                    providerFound = true;
                    break;
                }
            }
        } catch (Exception ex) {
            // Any exception while loading or querying providers is logged, and from that point the
            // lookup behaves as if no provider was found.
            logger.error("Could not retrieve push notification extension", ex);
        }

        if (!providerFound) {
            logger.error("Push notification extension not found, no-op implementation will be used. " +
                    "You may need to add the required extension dependencies for push notifications if you haven't already.");
        }

        // Null covers both the case of no available provider and a provider that returned null, so
        // callers always receive an extension, the no-op one as the fallback.
        if (notificationExtension == null) {
            return new NoOpPushNotificationExtension(logger);
        }

        return notificationExtension;
    }
}
