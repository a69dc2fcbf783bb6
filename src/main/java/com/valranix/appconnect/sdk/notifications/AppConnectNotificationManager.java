package com.valranix.appconnect.sdk.notifications;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * An implementation of {@link NotificationManager}.
 * @exclude
 */
public final class AppConnectNotificationManager extends CompatNotificationManager {

    public AppConnectNotificationManager(@NonNull final ApplicationContextProvider contextProvider,
                                         @NonNull final BuildInfoProvider buildInfoProvider,
                                         @NonNull final Logger logger) {
        super(contextProvider, buildInfoProvider, logger);
    }
}
