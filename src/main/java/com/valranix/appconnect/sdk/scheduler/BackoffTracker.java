package com.valranix.appconnect.sdk.scheduler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;

import java.util.UUID;

/**
 * Attaches to {@link androidx.work.WorkManager}'s {@link androidx.lifecycle.LiveData} on the main thread and removes
 * the backoff tracking entry once the scheduled work is finished or its work info becomes unavailable.
 */
final class BackoffTracker implements Runnable {

    /**
     * Holding the scheduler reference for accessing the backoff tracking list.
     */
    final WorkManagerJobScheduler scheduler;

    /**
     * The UUID for the backoff-scheduled job.
     */
    final UUID uuid;

    BackoffTracker(WorkManagerJobScheduler scheduler, UUID uuid) {
        this.scheduler = scheduler;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        // The observer is registered with observeForever, so no lifecycle owner removes it. It
        // removes itself once the work finishes or its info is null.
        final LiveData<WorkInfo> liveData = scheduler.workManager.getWorkInfoByIdLiveData(uuid);
        liveData.observeForever(
                new Observer<WorkInfo>() {
                    @Override
                    public final void onChanged(WorkInfo info) {
                        if (info == null) {
                            scheduler.log.debug(StringBuilderFactory.create("Backoff work with id ")
                                    .append(uuid).append(" work info is null").toString());

                            // Null info means WorkManager has no record of the id, so the entry is
                            // dropped.
                            scheduler.backoffStartTimes.remove(uuid);

                            liveData.removeObserver(this);
                            return;
                        }

                        final WorkInfo.State state = info.getState();

                        scheduler.log.verbose(StringBuilderFactory.create("Backoff work with id ")
                                .append(uuid).append(" is ").append(state).toString());

                        // States that are not finished, such as enqueued, blocked or running, keep
                        // both the entry and the observer.
                        if (state.isFinished()) {
                            scheduler.backoffStartTimes.remove(uuid);

                            liveData.removeObserver(this);
                        }
                    }
                }
        );
    }
}
