/*
 * Dispatch job for stored APM records. The generic superclass does the dispatching; this class
 * only supplies an APM dependency provider built from the running AppConnect instance's config,
 * database, active remote config and logger.
 */
package com.valranix.appconnect.sdk.apm;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.core.event.AppConnectDataDispatchJobService;
import com.valranix.appconnect.sdk.core.event.DataDispatcherDependencyProvider;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

/**
 * Implementation of {@link AppConnectDataDispatchJobService} for the {@link APMRecord}.
 */
public class AppConnectApmDispatchJobService extends AppConnectDataDispatchJobService<APMRecord, CollectEventsResponseModel> {

    /**
     * Static so it is ready when the superclass constructor calls createDependencyProvider.
     */
    private static final CurrentTimeProvider timeProvider = SystemCurrentTimeProvider.newInstance();

    public AppConnectApmDispatchJobService(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    /**
     * Runs from within the superclass constructor, so it must not rely on fields of this subclass.
     */
    @Override
    protected DataDispatcherDependencyProvider<APMRecord, CollectEventsResponseModel> createDependencyProvider(
            final AppConnect appConnect) {
        // The active remote config is fetched here, when the provider is built, and passed in with
        // the shared static time provider.
        return new ApmDispatcherDependencyProvider(appConnect.getConfig(),
                appConnect.getAppConnectDatabase(),
                appConnect.getRemoteConfigClient().getActiveConfig(),
                appConnect.getLogger(),
                timeProvider);
    }
}
