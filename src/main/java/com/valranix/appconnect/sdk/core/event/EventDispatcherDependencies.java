/*
 * Supplies the event dispatcher with what it needs to send stored Event records. Batch sizes,
 * backoff settings and retention come from RemoteConfig, storage goes through the event database,
 * and uploads go through the core service's collectEvents call. Values are read from RemoteConfig
 * on each call rather than cached, so a config change applies the next time a getter runs. The
 * constructor only stores its arguments.
 */
package com.valranix.appconnect.sdk.core.event;

import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.core.event.retentionpolicy.RetentionPolicy;
import com.valranix.appconnect.sdk.core.event.retentionpolicy.TimeBasedRetentionPolicy;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.db.AppConnectDaoProvider;
import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.db.query.event.DeleteEventsQuery;
import com.valranix.appconnect.sdk.db.query.event.GetTopEventsQuery;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.network.engage.CollectEventsRequestModel;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobScheduler;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobSchedulerProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import retrofit2.Call;

import java.util.List;

final class EventDispatcherDependencies implements DataDispatcherDependencyProvider<Event, CollectEventsResponseModel> {

    private final AppConnectConfig appConnectConfig;

    private final RemoteConfig remoteConfig;

    private final AppConnectDBI databaseInterface;

    private final CurrentTimeProvider timeProvider;

    private final Logger logger;

    EventDispatcherDependencies(AppConnectConfig appConnectConfig, AppConnectDBI databaseInterface, RemoteConfig remoteConfig, Logger logger, CurrentTimeProvider timeProvider) {
        this.appConnectConfig = appConnectConfig;
        this.remoteConfig = remoteConfig;
        this.databaseInterface = databaseInterface;
        this.timeProvider = timeProvider;
        this.logger = logger;
    }

    @Override
    public RetentionPolicy<Event> getRetentionPolicy() {
        // A new policy is built on every call from the current event retention value and the
        // shared time provider.
        return new TimeBasedRetentionPolicy<>(remoteConfig.getEventRetention(), timeProvider);
    }

    @Override
    public CurrentTimeProvider getTimeProvider() {
        return timeProvider;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public int getMinBatchSize() {
        return remoteConfig.getEventMinBatchSize();
    }

    @Override
    public int getMaxBatchSize() {
        return remoteConfig.getEventMaxBatchSize();
    }

    @Override
    public AppConnectDataDBI<Event> getDatabase() {
        return databaseInterface.getEventDB();
    }

    @Override
    public double getBackoffBase() {
        return remoteConfig.getEventBackoffBase();
    }

    @Override
    public double getBackoffScaleFactor() {
        return remoteConfig.getEventBackoffScaleFactor();
    }

    @Override
    public int getMaxSleepInterval() {
        return remoteConfig.getEventBackoffMaxInterval();
    }

    @Override
    public void deleteRecords(List<Event> models) {
        // Builds a fresh DAO provider over the stored database interface on each call and runs the
        // delete query synchronously.
        new DeleteEventsQuery(new AppConnectDaoProvider(databaseInterface), null, models).runSync();
    }

    @Override
    public List<Event> fetchDataToBeDispatched(int maxBatchSize) {
        // maxBatchSize is the fetch limit passed to the query.
        return new GetTopEventsQuery(new AppConnectDaoProvider(databaseInterface), null, maxBatchSize).runSync();
    }

    @Override
    public Call<CollectEventsResponseModel> getApiCall(List<Event> models) {
        // Only builds the Retrofit Call, with the batch wrapped in a CollectEventsRequestModel;
        // the caller decides when to execute or enqueue it.
        return AppConnectServiceProvider.getInstance(appConnectConfig, logger).getCoreService()
                .collectEvents(new CollectEventsRequestModel(models));
    }

    @Override
    public Class<? extends ListenableWorker> getDispatcherServiceClass() {
        return AppConnectEventDispatchJobService.class;
    }

    @Override
    public AppConnectJobScheduler getJobScheduler() {
        // The scheduler is looked up by the instance id from the config.
        return AppConnectJobSchedulerProvider.getJobScheduler(appConnectConfig.getInstanceId());
    }

    @Override
    public String getUniqueWorkName() {
        // A fixed string, so every instance of this class reports the same work name.
        return "AppConnectEventDispatchJobService";
    }

    @Override
    public String getModelClassName() {
        return "Event";
    }
}
