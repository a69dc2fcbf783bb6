package com.valranix.appconnect.sdk.scheduler;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;

import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;

/**
 * Creates the periodic work request of a {@link Job}. WorkManager raises intervals below 15
 * minutes to 15 minutes.
 */
final class PeriodicWorkRequestFactory extends WorkRequestFactory {

    PeriodicWorkRequestFactory(Job job, String instanceId, BuildInfoProviderImpl buildInfoProvider) {
        super(job, instanceId, buildInfoProvider);
    }

    @Override
    WorkRequest create() {
        return configure(new PeriodicWorkRequest.Builder(job.getService(),
                job.getPeriodicJobInterval(),
                job.getPeriodicJobIntervalTimeUnit())).build();
    }
}
