package com.valranix.appconnect.sdk.scheduler;

import android.os.Handler;
import android.os.Looper;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A job scheduler implementation that is using {@link WorkManager} to schedule jobs.
 */
public final class WorkManagerJobScheduler implements AppConnectJobScheduler {

    public static final String TAG = "WorkManagerJobScheduler";

    /**
     * Key for the AppConnect instance id.
     */
    public static final String KEY_INSTANCE_ID = "WorkManagerJobScheduler.APPCONNECT_INSTANCE_ID";

    /**
     * Time provider used to compare backoff start times with the current time.
     */
    private static final CurrentTimeProvider timeProvider = SystemCurrentTimeProvider.newInstance();

    /**
     * A single-threaded executor service.
     */
    private static ExecutorService executor;

    /**
     * {@link Handler} for the main thread, used to schedule backoff tracking on the
     * {@link android.os.Looper#getMainLooper() main Looper}.
     */
    private static Handler mainHandler;

    /**
     * The scheduler's Appconnect instance id.
     */
    private final String instanceId;

    /**
     * The scheduler's logger.
     */
    final ConnectTaggedLog log;

    /**
     * The {@link WorkManager} instance used for work scheduling.
     */
    final WorkManager workManager;

    /**
     * Tracks the expected start times of scheduled backoff works by their ids.
     * Cleaned up from {@link BackoffTracker} once the work is finished or its work info is unavailable.
     */
    final HashMap<UUID, Long> backoffStartTimes = new HashMap<>();

    /**
     * Build information provider.
     */
    private final BuildInfoProviderImpl buildInfoProvider = new BuildInfoProviderImpl();

    /**
     * Non-public constructor that takes the Appconnect's instance id to asssociate with.
     *
     * @param instanceId the Appconnect's instance id to asssociate with.
     */
    WorkManagerJobScheduler(String instanceId) {
        this.instanceId = instanceId;
        // When the registry has no instance for the id, the error is logged to the common log and
        // the scheduler is still built.
        final AppConnect instance = AppConnectInstanceRegistry.getRegistry().get(instanceId);

        if (instance != null) {
            log = new ConnectTaggedLog(instance.getLogger(), TAG);
        }
        else {
            log = new ConnectTaggedLog(ConnectCommonLog.getInstance(), TAG);
            log.error("Could not get AppConnect instance with the instanceId: " + instanceId);
        }

        // Uses the application context, so every scheduler works with the same process-wide
        // WorkManager.
        workManager = WorkManager.getInstance(ApplicationContextProvider.getInstance().getApplication());
    }

    @Override
    public void cancelByTag(String tag) {
        workManager.cancelAllWorkByTag(tag);
    }

    @Override
    public void cancelByUniqueName(String uniqueName) {
        workManager.cancelUniqueWork(uniqueName);
    }

    @Override
    public void schedule(Job job, Callback<UUID> completionCallback) {
        final Executor serialExecutor;
        // The executor is created once and shared by all schedulers. Its single thread handles
        // schedule requests one at a time in submission order, so one job's cancel-then-enqueue
        // steps never interleave with another's.
        synchronized (WorkManagerJobScheduler.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }

            serialExecutor = executor;
        }

        serialExecutor.execute(
                new Runnable() {
                    @Override
                    public final void run() {
                        // Must match the name built in resolveExistingWorkPolicy, or the
                        // running-work check looks at a different unique work.
                        final String workName = job.getUniqueWorkName() + instanceId;

                        // Runs before enqueueing, so the cancelled backoff work is already gone
                        // when the new request joins the unique work.
                        if (job.isImmediate()) {
                            log.debug("Immediate dispatch request received, any active backoff will be cancelled if safe");
                            WorkManagerJobScheduler.this.cancelBackoffForImmediateDispatch(workName);
                        }

                        final WorkRequest workRequest;
                        final Operation operation;

                        if (job.isPeriodic()) {
                            workRequest = toPeriodicWorkRequest(job);
                            operation = toPeriodicWorkOperation(job, workName, workRequest);
                        }
                        else {
                            workRequest = toOneTimeWorkRequest(job);
                            operation = toOneTimeWorkOperation(job, workName, workRequest);
                        }

                        // The id is taken from the request, and tracking starts before the enqueue
                        // result is known.
                        final UUID uuid = workRequest.getId();
                        final long backoffExpectedStartTime = job.getBackoffExpectedStartTime();

                        if (backoffExpectedStartTime != -1) {
                            trackBackoffStartTime(uuid, backoffExpectedStartTime);
                        }

                        try {
                            // Blocks the executor thread until WorkManager reports the enqueue
                            // result, so later queued jobs wait behind this one.
                            operation.getResult().get();

                            if (completionCallback != null) {
                                completionCallback.onComplete(uuid);
                            }
                        }
                        catch (ExecutionException | InterruptedException ex) {
                            log.error("Failed to enqueue dispatch work", ex);

                            if (completionCallback != null) {
                                // On failure the callback still runs, with null in place of an id.
                                completionCallback.onComplete(null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Cancels the first tracked backoff work of the given work name for an immediate dispatch request
     * if there is enough time left before its scheduled start time.
     *
     * @param workName unique backoff work name used by WorkManager.
     */
    private void cancelBackoffForImmediateDispatch(String workName) {
        try {
            final List<WorkInfo> workInfos = workManager
                    .getWorkInfosForUniqueWork(workName).get();

            for (Iterator<WorkInfo> iterator = workInfos.iterator(); iterator.hasNext(); ) {
                final WorkInfo workInfo = iterator.next();
                final UUID workId = workInfo.getId();
                // Only works recorded by trackBackoffStartTime have an entry, and all other works
                // are skipped.
                final Long backoffStartTime = backoffStartTimes.get(workId);

                if (backoffStartTime == null){
                    continue;
                }

                final long currentTimeInMillis = timeProvider.getTimeInMillis();
                // This is positive while the start is still ahead. With a start of 10000 ms and a
                // current time of 7000 ms the difference is 3000, above 2048, so the work is
                // cancelled. At 9000 ms the difference is 1000 and the work is left alone.
                final long timeDifference = backoffStartTime - currentTimeInMillis;

                // Only cancel when the backoff work is not about to start
                if (timeDifference > 2048) {
                    // Waits for the cancel to finish before dropping the tracking entry.
                    workManager.cancelWorkById(workId).getResult().get();

                    backoffStartTimes.remove(workId);

                    log.debug("Scheduled backoff work is cancelled for immediate dispatch");
                }
                else {
                    log.debug("Scheduled backoff work is not safe to cancel, skipping cancellation for immediate dispatch");
                }

                // Stops after the first tracked work, whether or not it was cancelled. Later
                // tracked works of the same name are not examined.
                break;
            }
        }
        catch (ExecutionException | InterruptedException ex) {
            // Failures are only logged, and the caller goes on to enqueue the new request.
            log.error("Error occurred while attempting to cancel backoff work", ex);
        }
    }

    /**
     * Resolves the existing work conflict strategy that will be employed in case of the including work is already enqueued.
     *
     * @param job Job instance
     * @return Resolved Job conflict strategy.
     */
    private ExistingWorkPolicy resolveExistingWorkPolicy(Job job) {
        ExistingWorkPolicy existingWorkPolicy = job.getExistingWorkPolicy();
        final String workName = job.getUniqueWorkName() + instanceId;

        // A running work is not replaced; the new work is appended instead
        if (existingWorkPolicy == ExistingWorkPolicy.REPLACE) {
            // Only REPLACE is examined, and KEEP and APPEND pass through unchanged.
            boolean hasRunningWork = false;

            try {
                final List<WorkInfo> workInfos = workManager
                        .getWorkInfosByTag(workName).get();

                for (Iterator<WorkInfo> iterator = workInfos.iterator(); iterator.hasNext(); ) {
                    if (iterator.next().getState() == WorkInfo.State.RUNNING) {
                        hasRunningWork = true;
                        break;
                    }
                }

            }
            catch (Throwable ignored) {
            }

            if (hasRunningWork) {
                log.verbose("WorkManager job with [" + workName + "] tag, existing work policy from replace to append");
                existingWorkPolicy = ExistingWorkPolicy.APPEND;
            }

        }

        return existingWorkPolicy;
    }

    /**
     * Creates the one-time {@link WorkRequest} representing the {@link Job}.
     *
     * @param job the {@link Job} to use
     * @return the converted work request
     */
    WorkRequest toOneTimeWorkRequest(Job job) {
        final OneTimeWorkRequestFactory workRequestFactory = new OneTimeWorkRequestFactory(job, instanceId, buildInfoProvider);

        final WorkRequest workRequest = workRequestFactory.create();

        return workRequest;
    }

    /**
     * Creates the periodic {@link WorkRequest} representing the {@link Job}.
     *
     * @param job the {@link Job} to use
     * @return the converted work request
     */
    WorkRequest toPeriodicWorkRequest(Job job) {
        final PeriodicWorkRequestFactory workRequestFactory =
                new PeriodicWorkRequestFactory(job, instanceId, buildInfoProvider);

        final WorkRequest workRequest = workRequestFactory.create();

        return workRequest;
    }

    /**
     * Converts the {@link Job} to the relevant {@link ExistingPeriodicWorkPolicy}.
     *
     * @param job Job
     * @return Relevant work policy
     */
    ExistingPeriodicWorkPolicy toWorkManagerPolicy(Job job) {
        // Only KEEP maps to KEEP. APPEND, REPLACE and any other value become a periodic REPLACE.
        return job.getExistingWorkPolicy() ==
                ExistingWorkPolicy.KEEP ? (ExistingPeriodicWorkPolicy.KEEP)
                : (ExistingPeriodicWorkPolicy.REPLACE);
    }

    /**
     * Enqueues the one-time work request of the {@link Job} to {@link WorkManager}.
     *
     * @param job Job
     * @return Converted work operation.
     */
    Operation toOneTimeWorkOperation(Job job, String workName, WorkRequest workRequest) {
        // Only this one-time path goes through the running-work check; the periodic path uses
        // toWorkManagerPolicy.
        return this.workManager.enqueueUniqueWork(
                workName,
                resolveExistingWorkPolicy(job),
                (OneTimeWorkRequest) workRequest);
    }

    /**
     * Enqueues the periodic work request of the {@link Job} to {@link WorkManager}.
     *
     * @param job Job
     * @return Converted work operation.
     */
    Operation toPeriodicWorkOperation(Job job, String workName, WorkRequest workRequest) {
        return this.workManager.enqueueUniquePeriodicWork(
                workName, toWorkManagerPolicy(job),
                (PeriodicWorkRequest) workRequest);
    }

    /**
     * Records a backoff-scheduled job identity so we can safely cancel pending backoff when an
     * immediate dispatch request arrives with the same work name.
     *
     * @param uuid Work identity of the backoff-scheduled job.
     * @param startTime Expected start time of the backoff-scheduled job.
     */
    private void trackBackoffStartTime(final UUID uuid, long startTime) {
        backoffStartTimes.put(uuid, startTime);

        final Handler handler;

        // The main-thread Handler is created once and shared by all schedulers.
        synchronized (WorkManagerJobScheduler.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            handler = mainHandler;
        }

        // Posted rather than run here because LiveData observers must be registered on the main
        // thread.
        handler.post(new BackoffTracker(this, uuid));
    }

}
