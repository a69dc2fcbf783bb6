/*
 * Supplies the event-specific dependencies to the generic dispatch worker. When the worker is
 * created for a registered instance, the base constructor calls createDependencyProvider. That
 * method gathers the config, active remote config, database and logger from the instance and wraps
 * them, with a shared clock, in EventDispatcherDependencies.
 */
package com.valranix.appconnect.sdk.core.event;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

/**
 * Implementation of {@link AppConnectDataDispatchJobService} for the {@link Event}.
 */
public class AppConnectEventDispatchJobService extends AppConnectDataDispatchJobService<Event, CollectEventsResponseModel> {

    public static final String UNIQUE_WORK_NAME = "AppConnectEventDispatchJobService";
    /**
     * Created once for the class and shared by every worker of this type, so all workers read time
     * from the same provider.
     */
    private static final CurrentTimeProvider timeProvider = SystemCurrentTimeProvider.newInstance();

    public AppConnectEventDispatchJobService(
            final Context context,
            final WorkerParameters params) {
        // The base constructor calls createDependencyProvider before this constructor's body runs,
        // so that method must not rely on instance fields of this subclass; it uses only the
        // static clock.
        super(context, params);
    }

    @Override
    protected DataDispatcherDependencyProvider<Event, CollectEventsResponseModel> createDependencyProvider(
            final AppConnect appConnect) {
        final AppConnectConfig appConnectConfig = appConnect.getConfig();
        // The remote config is read once, when the worker is constructed.
        final RemoteConfig remoteConfig = appConnect.getRemoteConfigClient().getActiveConfig();
        final AppConnectDBI appConnectDatabase = appConnect.getAppConnectDatabase();
        final CurrentTimeProvider currentTimeProvider = timeProvider;
        final Logger logger = appConnect.getLogger();

        return new EventDispatcherDependencies(appConnectConfig,
                appConnectDatabase,
                remoteConfig,
                logger,
                currentTimeProvider);
    }
}
