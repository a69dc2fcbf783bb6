/*
 * Builds the active remote config once, at construction, from the copy saved on the device, and
 * schedules the background job that downloads fresh copies. The local text is parsed into a
 * response model and checked for required fields. It is then mapped with the device property into
 * a RemoteConfig. If any step fails, an empty model is used instead. Because config is final and
 * is only read in the constructor, a newer file written later by the fetch job is seen only by a
 * new instance. A session start and a failed session start both reschedule the fetch job, using
 * the fetch period of this config.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.analytics.session.SessionStateSubscriber;
import com.valranix.appconnect.sdk.network.converter.NullSafetyCheckerResult;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigResponseModel;
import com.valranix.appconnect.sdk.scheduler.Job;
import com.valranix.appconnect.sdk.util.Converter;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.concurrent.TimeUnit;

/**
 * @hide
 */
public class RemoteConfigClientImpl implements
        RemoteConfigClient,
        SessionStateSubscriber {

    private final Logger log;
    private final RemoteConfig config;
    private final Converter<String, RemoteConfigResponseModel> responseConverter;
    private final RemoteConfigClientDependencyProvider dependencyProvider;

    /**
     * Order matters here. readLocalConfig uses log and responseConverter, so both are set first.
     * Subscribing comes last, so session callbacks, which read config, only arrive once config is
     * set.
     */
    public RemoteConfigClientImpl(@NonNull final RemoteConfigClientDependencyProvider dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
        this.log = dependencyProvider.getLogger();
        this.responseConverter = new RemoteConfigResponseConverter();
        this.config = readLocalConfig();
        dependencyProvider.getSessionStateController().subscribeSessionStateChanges(this);
    }

    private RemoteConfig readLocalConfig() {
        log.verbose("Reading remote config from device");
        @Nullable RemoteConfigResponseModel remoteConfig = null;
        final RemoteConfigFileStore remoteConfigFileStore = dependencyProvider.getRemoteConfigFileHandler();
        final String localConfig = remoteConfigFileStore.readConfig();

        // Each failure case only logs here: empty or missing text, a string that cannot be parsed,
        // or a model that lacks a required field. remoteConfig stays null, and an empty model
        // replaces it below.
        if (TextUtils.isEmpty(localConfig)) {
            log.error("Unable to read remote config from local storage. An error occurred while reading the local file.");
        } else {
            @Nullable final RemoteConfigResponseModel parsedConfig = responseConverter.convert(localConfig);
            if (parsedConfig == null) {
                log.error("Converter could not convert the given json string into valid RemoteConfigResponseModel");
            } else {
                final NullSafetyCheckerResult nullSafetyCheckerResult = dependencyProvider.getNullSafetyChecker().checkObjectFieldRequirements(parsedConfig);
                if (nullSafetyCheckerResult.isValid()) {
                    remoteConfig = parsedConfig;
                } else {
                    log.error(
                            "Unable to read remove config from local storage. One of fields is required.",
                            nullSafetyCheckerResult.getMessage()
                    );
                }
            }
        }

        if (remoteConfig == null) {
            log.verbose("Remote config not found on device. Creating empty model");
            remoteConfig = new RemoteConfigResponseModel();
        }

        log.verbose("Remote config found.", remoteConfig);
        DeviceProperty deviceProperty = dependencyProvider.getDeviceProperty();

        final RemoteConfigMapper remoteConfigMapper = new RemoteConfigMapper(
                remoteConfig,
                deviceProperty,
                log
        );

        return remoteConfigMapper.createRemoteConfig();
    }

    @Override
    public RemoteConfig getActiveConfig() {
        return config;
    }

    @Override
    public void onSessionStart(ClientSession newSessionData) {
        scheduleConfigFetchJob();
    }

    @Override
    public void onSessionExpired(ClientSession expiredSessionData) {
        // no-op
    }

    private void scheduleConfigFetchJob() {
        // The period comes from the config read at construction and is in milliseconds; for
        // example, 3600000 asks for one run per hour.
        long remoteConfigFetchPeriod = config.getConfigFetchPeriod();
        log.verbose("Scheduling a job to fetch remote config in every " + remoteConfigFetchPeriod
                + " ms. (RemoteConfigFetchJobService)");
        // The job asks for a fixed unique work name with ExistingWorkPolicy.REPLACE, so each
        // scheduling call supersedes the previous one instead of queuing a duplicate. Repeated
        // session starts therefore keep a single periodic job.
        final Job remoteConfigFetchJob = new Job.Builder()
                .setService(RemoteConfigFetchJobService.class)
                .setUniqueWorkName("WorkManagerJobScheduler")
                .setExistingWorkPolicy(androidx.work.ExistingWorkPolicy.REPLACE)
                .setConstraints(2)
                .setPeriodic(true, remoteConfigFetchPeriod, TimeUnit.MILLISECONDS)
                .build();

        dependencyProvider.getJobScheduler().schedule(remoteConfigFetchJob, null);
    }

    /**
     * Fetching is scheduled even when a session fails to start, so a failed start does not stop
     * config updates.
     */
    @Override
    public void onSessionStartFailed() {
        scheduleConfigFetchJob();
    }
}
