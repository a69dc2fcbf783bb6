/*
 * Gives a generic DataDispatcher all of its APM-specific behaviour: it reads the top stored
 * APMRecord batch, deletes sent records, builds the Retrofit upload call, and reports batch sizes,
 * backoff and retention. Tuning values are read from RemoteConfig on every call rather than
 * cached, so a changed remote value is used on the next read. The database handle, config, logger
 * and time provider are fixed at construction and shared by every method.
 */
package com.valranix.appconnect.sdk.apm;

import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.core.event.DataDispatcherDependencyProvider;
import com.valranix.appconnect.sdk.core.event.retentionpolicy.RetentionPolicy;
import com.valranix.appconnect.sdk.core.event.retentionpolicy.TimeBasedRetentionPolicy;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.db.AppConnectDaoProvider;
import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.db.query.apm.DeleteApmRecordsQuery;
import com.valranix.appconnect.sdk.db.query.apm.GetTopApmRecordsQuery;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.network.apm.CollectAPMRecordsRequestModel;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobScheduler;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobSchedulerProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.List;

public class ApmDispatcherDependencyProvider implements
        DataDispatcherDependencyProvider<APMRecord, CollectEventsResponseModel> {
    private final AppConnectConfig config;

    private final AppConnectDBI dbi;

    private final RemoteConfig remoteConfig;

    private final CurrentTimeProvider timeProvider;

    private final Logger logger;

    /**
     * Package-private, so it is built only inside this package; AppConnectApmClient creates one
     * and passes it to a DataDispatcher.
     */
    ApmDispatcherDependencyProvider(AppConnectConfig config,
                                    AppConnectDBI dbi,
                                    RemoteConfig remoteConfig,
                                    Logger logger,
                                    CurrentTimeProvider timeProvider) {
        this.dbi = dbi;
        this.config = config;
        this.remoteConfig = remoteConfig;
        this.timeProvider = timeProvider;
        this.logger = logger;
    }

    @Override
    public void deleteRecords(List<APMRecord> records) {
        // runSync blocks the calling thread until the delete finishes; a fresh DAO provider is
        // wrapped around the same dbi on each call.
        new DeleteApmRecordsQuery(new AppConnectDaoProvider(dbi), null, records).runSync();
    }

    @Override
    public List<APMRecord> fetchDataToBeDispatched(int batchSize) {
        // batchSize caps how many records are returned; which records count as "top" depends on
        // GetTopApmRecordsQuery.
        return new GetTopApmRecordsQuery(new AppConnectDaoProvider(dbi), null, batchSize).runSync();
    }

    @Override
    public retrofit2.Call<CollectEventsResponseModel>
    getApiCall(List<APMRecord> records) {
        // The service is looked up through getInstance on each call, and the whole batch goes in
        // one request model, so one call uploads one batch.
        return AppConnectServiceProvider.getInstance(config, logger).getAPMService()
                .collectAPMRecords(new CollectAPMRecordsRequestModel(records));
    }

    @Override
    public double getBackoffBase() {
        // Together with getBackoffScaleFactor and getMaxSleepInterval, this comes straight from
        // remote config and sets the dispatcher's retry spacing.
        return remoteConfig.getApmBackoffBase();
    }

    @Override
    public double getBackoffScaleFactor() {
        return remoteConfig.getApmBackoffScaleFactor();
    }

    @Override
    public AppConnectDataDBI<APMRecord> getDatabase() {
        return dbi.getAPMDB();
    }

    @Override
    public Class<? extends ListenableWorker> getDispatcherServiceClass() {
        // Its simple name is also returned by getUniqueWorkName, so the worker class and the
        // unique work name stay tied to the same class.
        return AppConnectApmDispatchJobService.class;
    }

    @Override
    public AppConnectJobScheduler getJobScheduler() {
        // The scheduler is keyed by the config's instance id, so each SDK instance gets its own
        // scheduler.
        return AppConnectJobSchedulerProvider.getJobScheduler(config.getInstanceId());
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public int getMaxBatchSize() {
        return remoteConfig.getApmMaxBatchSize();
    }

    @Override
    public int getMaxSleepInterval() {
        return remoteConfig.getApmBackoffMaxInterval();
    }

    @Override
    public int getMinBatchSize() {
        return remoteConfig.getApmMinBatchSize();
    }

    @Override
    public String getModelClassName() {
        // Yields "APMRecord", the class's simple name.
        return APMRecord.class.getSimpleName();
    }

    @Override
    public RetentionPolicy<APMRecord> getRetentionPolicy() {
        // A new policy is built on each call with the current retention value and the shared time
        // provider.
        return new TimeBasedRetentionPolicy<>(remoteConfig.getApmRetention(), timeProvider);
    }

    @Override
    public CurrentTimeProvider getTimeProvider() {
        return timeProvider;
    }

    @Override
    public String getUniqueWorkName() {
        return AppConnectApmDispatchJobService.class.getSimpleName();
    }
}
