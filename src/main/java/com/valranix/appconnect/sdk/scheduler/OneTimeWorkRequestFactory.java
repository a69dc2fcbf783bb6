/*
 * Builds a WorkManager request that runs the job's worker class once, after the shared setup of
 * input data, constraints, delay and tags.
 */
package com.valranix.appconnect.sdk.scheduler;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;

/**
 * Creates the one-time work request of a {@link Job}.
 */
final class OneTimeWorkRequestFactory extends WorkRequestFactory {

    OneTimeWorkRequestFactory(Job job, String instanceId, BuildInfoProviderImpl buildInfoProvider) {
        super(job, instanceId, buildInfoProvider);
    }

    @Override
    WorkRequest create() {
        // The job's periodic interval is not read here.
        return configure(new OneTimeWorkRequest.Builder(job.getService())).build();
    }
}
