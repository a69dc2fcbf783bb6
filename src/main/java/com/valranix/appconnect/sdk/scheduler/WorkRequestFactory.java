package com.valranix.appconnect.sdk.scheduler;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.WorkRequest;

import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Turns a {@link Job} into a WorkManager request. Every request carries the instance id in its
 * input data, so the worker can find its SDK instance, and is tagged with its work name.
 */
abstract class WorkRequestFactory {

    /**
     * Constraint codes of {@link Job.Builder#setConstraints(int...)}.
     */
    static final int CONSTRAINT_UNMETERED_NETWORK = 1;

    static final int CONSTRAINT_ANY_NETWORK = 2;

    static final int CONSTRAINT_CHARGING = 4;

    static final int CONSTRAINT_DEVICE_IDLE = 8;

    final Job job;

    private final String instanceId;

    private final BuildInfoProviderImpl buildInfoProvider;

    WorkRequestFactory(Job job, String instanceId, BuildInfoProviderImpl buildInfoProvider) {
        this.job = job;
        this.instanceId = instanceId;
        this.buildInfoProvider = buildInfoProvider;
    }

    abstract WorkRequest create();

    /**
     * Applies the parts that one-time and periodic requests share. The initial delay is in
     * seconds.
     */
    final <B extends WorkRequest.Builder<B, ?>> B configure(B builder) {
        builder.setInputData(new Data.Builder()
                        .putAll(job.getInputData())
                        .putString(WorkManagerJobScheduler.KEY_INSTANCE_ID, instanceId)
                        .build())
                .setConstraints(createConstraints(job.getConstraints()))
                .setInitialDelay(job.getInitialDelay(), TimeUnit.SECONDS)
                // The scheduler looks works up by this tag before replacing them.
                .addTag(job.getUniqueWorkName() + instanceId);

        final List<String> tags = job.getTags();
        if (tags != null) {
            for (String tag : tags) {
                builder.addTag(tag);
            }
        }

        return builder;
    }

    private Constraints createConstraints(int[] codes) {
        final Constraints.Builder builder = new Constraints.Builder();

        if (codes == null) {
            return builder.build();
        }

        for (int code : codes) {
            switch (code) {
                case CONSTRAINT_UNMETERED_NETWORK:
                    builder.setRequiredNetworkType(NetworkType.UNMETERED);
                    break;
                case CONSTRAINT_ANY_NETWORK:
                    builder.setRequiredNetworkType(NetworkType.CONNECTED);
                    break;
                case CONSTRAINT_CHARGING:
                    builder.setRequiresCharging(true);
                    break;
                case CONSTRAINT_DEVICE_IDLE:
                    // Device idle exists from API 23 on.
                    if (buildInfoProvider.isAtLeastApi23()) {
                        builder.setRequiresDeviceIdle(true);
                    }
                    break;
                default:
                    break;
            }
        }

        return builder.build();
    }
}
