package com.valranix.appconnect.sdk.core.event;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.callbacks.AppConnectSynchronousCallBack;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.scheduler.Job;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A base generic class that is responsible for any kind of data dispatcher job services like, events, logs
 * Due to java generics constraints, this class has to be inherited by custom skeleton classes that are passed to
 * work manager to request a work.
 * <p>
 * Responsible of collecting batches of data that are already stored in the respective database and
 * dispatching them via the API call provided by the {@link DataDispatcherDependencyProvider}.
 * <p>
 * The class holds the business logic for dispatching the data. This means the class is
 * also responsible for handling the retry backoff delay logic.
 *
 * @param <M>              Type of the stored data items that are dispatched.
 * @param <ResponseModelT> Response model type of the dispatch API call.
 */
public abstract class AppConnectDataDispatchJobService<M, ResponseModelT extends BaseResponseModel> extends Worker {

    /**
     * Secure random
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * AppConnect instance id
     */
    protected final String instanceId;

    /**
     * Logger instance
     */
    private final Logger log;

    /**
     * Dependency provider
     */
    private DataDispatcherDependencyProvider<M, ResponseModelT> dependencyProvider;

    /**
     * Max batch size
     */
    private int maxBatchSize;

    /**
     * Create a data dispatcher job service
     *
     * @param context the application context
     * @param params  the work params - will contain the instance id
     */
    public AppConnectDataDispatchJobService(Context context, WorkerParameters params) {
        super(context, params);

        // The key must match the one the scheduler writes into the work input data. An unknown or
        // missing instance id leads to the fallback branch below.
        instanceId = params.getInputData().getString("WorkManagerJobScheduler.APPCONNECT_INSTANCE_ID");

        final AppConnect appConnect = AppConnectInstanceRegistry.getRegistry().get(instanceId);

        // With no registered instance, dependencyProvider stays null and maxBatchSize stays 0.
        // doWork() checks for this and returns before any dispatch.
        if (appConnect == null) {
            this.log = ConnectCommonLog.getInstance();
        } else {
            this.dependencyProvider = this.createDependencyProvider(appConnect);
            this.maxBatchSize = this.dependencyProvider.getMaxBatchSize();

            final String logTag = StringBuilderFactory.create("DataDispatchJobService-")
                    .append(this.dependencyProvider.getModelClassName())
                    .append("][jobId=")
                    .append(this.getId())
                    .toString();
            this.log = new ConnectTaggedLog(this.dependencyProvider.getLogger(), logTag);
        }
    }

    /**
     * Create the input data that has the initial value to be used in the first dispatch attempt
     *
     * @return the initial input data for the work
     */
    static Data createInitialInputData() {
        // Starts at 1 to match the default used when reading "attemptNo", so the first failed
        // dispatch schedules attempt 2.
        return new Data.Builder()
                .putInt("attemptNo", 1)
                .build();
    }

    @Override
    public ListenableWorker.Result doWork() {
        if (this.dependencyProvider == null) {
            this.log.error("Dependency provider is null, cannot dispatch data");
            return ListenableWorker.Result.success();
        }

        log.verbose("Dependency setup completed. Starting dispatch");

        return this.dispatchBatch(false);
    }

    /**
     * Dispatches the next batch of data in sequence.
     * Fetches a batch of data from the database and calls the server to dispatch the batch.
     * On success of a dispatch, it deletes the sent batch and calls itself recursively
     * while there is data left.
     * If the batch contains no valid data, the invalid data is deleted and no dispatch is made.
     * On failure of a dispatch, it schedules a new backoff work and returns early.
     *
     * @param retryOfAttempt {@code true} when called recursively after a successfully dispatched batch.
     *                       The attempt number of a failed dispatch is then 2 instead of being taken
     *                       from the input data.
     * @return a {@link ListenableWorker.Result} to signal the result of this batch dispatch.
     */
    private ListenableWorker.Result dispatchBatch(boolean retryOfAttempt) {
        // Processes one batch per call. After a successful send and delete it recurses for the
        // next batch, so each batch adds a stack frame until the database is empty.
        List<M> storedData;

        try {
            storedData = this.dependencyProvider.fetchDataToBeDispatched(this.maxBatchSize);
        } catch (Exception ex) {
            this.log.error(ex.toString());

            // A failed fetch is treated like an empty database: the work ends and no backoff work
            // is scheduled.
            storedData = null;
        }

        if (storedData == null) {
            storedData = Collections.emptyList();
        }

        // The retention policy decides what is sent, but the success and invalid-data paths both
        // delete the whole fetched batch, including items the policy dropped.
        final List<M> dataToDispatch = dependencyProvider.getRetentionPolicy().getRetention(storedData);

        if (CollectionUtil.isEmpty(storedData)) {
            this.log.verbose("There is no stored data, skipped dispatch");

            return ListenableWorker.Result.success();
        } else if (CollectionUtil.isEmpty(dataToDispatch)) {
            final String batchText = CollectionUtil.getListElementsString(storedData);
            this.log.debug("There is no valid data to dispatch, dispatching didn't scheduled !" +
                    "Following invalid data will be deleted from client database\n" + batchText);

            boolean weakDeleteResult = false;

            try {
                this.dependencyProvider.deleteRecords(storedData);

                weakDeleteResult = true;
            } catch (Exception ex) {
                this.log.error("Delete records failed, ", ex.toString());
            }

            if (!weakDeleteResult) {
                this.log.error("Could not delete the following invalid data from the client database\n" + batchText);
            }

            return ListenableWorker.Result.success();
        }

        this.log.verbose(StringBuilderFactory.create("Found ")
                .append(dataToDispatch.size())
                .append(" valid items to dispatch").toString());

        final retrofit2.Call apiCall = this.dependencyProvider.getApiCall(dataToDispatch);

        if (apiCall == null) {
            this.log.error("Could not construct a valid API call for dispatching, data dispatching skipped");

            return ListenableWorker.Result.success();
        }

        /* Send the data by executing the API call */
        final AppConnectSynchronousCallBack<ResponseModelT> connectCallBack =
                new AppConnectSynchronousCallBack<>(apiCall, this.log);

        // Checked just before the network call, so a worker stopped by WorkManager makes no
        // request and schedules no backoff.
        if (this.isStopped()) {
            return ListenableWorker.Result.success();
        } else {
            connectCallBack.execute();

            /*
             * If there was any error such as a server error or a network connection error,
             * a new backoff work is scheduled to dispatch the data later.
             */
            if (!connectCallBack.isSuccess()) {
                final String batchText = CollectionUtil.getListElementsString(dataToDispatch);
                final AppConnectServerError appConnectServerError = connectCallBack.getAppConnectError();
                final AppConnectNetworkConnectionError networkConnectionError = connectCallBack.getRetrofitError();

                this.log.error("Following data failed to dispatch due to network error: " + batchText
                        + "\nAppConnectServerError: "
                        + appConnectServerError
                        + "\nRetrofitError: "
                        + networkConnectionError);

                final int attemptNo;
                final int maxBackoffDelay;
                final double maxBackoffDelayFloat;
                final int maxBackoffDelaySeconds;
                /*
                 * Jitter backoff: the delay is chosen randomly below the smaller of the max sleep
                 * interval and base^(attemptNo - 1) * scale factor.
                 */
                if (retryOfAttempt) {
                    // After a successful batch in this run, a failure counts as attempt 2 no
                    // matter what "attemptNo" the input data holds. The accumulated "delay" is
                    // still read from the input data.
                    attemptNo = 2;
                } else {
                    /* Increment attempt count according to the value inside the input data */
                    final int prevAttempt = this.getInputData().getInt(
                            "attemptNo",
                            1);
                    attemptNo = prevAttempt + 1;
                }

                /* Maximum silent interval in milliseconds */
                final long maxSleepInterval = dependencyProvider.getMaxSleepInterval();
                final double backoffScaleFactor = dependencyProvider.getBackoffScaleFactor();
                final double backoffBase = dependencyProvider.getBackoffBase();

                // Example: base 2, scale factor 10, attemptNo 3 and a max sleep interval of 60000
                // ms give 2^2 * 10 = 40 and min(60, 40) = 40 seconds. A fractional value such as
                // 7.5 is truncated to 7 by the int cast.
                maxBackoffDelay = (int) TimeUnit.MILLISECONDS.toSeconds(maxSleepInterval);
                maxBackoffDelayFloat = Math.pow(backoffBase, (attemptNo - 1)) * backoffScaleFactor;
                maxBackoffDelaySeconds = Math.min(maxBackoffDelay, (int) maxBackoffDelayFloat);

                final int low = 0;
                final int high = maxBackoffDelaySeconds;

                // Picks a value from 0 up to, but not including, maxBackoffDelaySeconds. With 40
                // the delay is between 0 and 39 seconds.
                final int nextBackoffDelaySeconds = random.nextInt(high - low) + low;

                // calculate the total delay of all retries
                final int delaySinceOriginalRun = getInputData().getInt(
                        "delay",
                        0);

                // Example: a previous total of 30 seconds and a new delay of 25 give 55. This
                // total is carried forward in the input data. The new work starts after its own
                // delay, so the expected start time uses that delay alone.
                final int totalRetryDelaySeconds = delaySinceOriginalRun + nextBackoffDelaySeconds;
                final long nowTime = dependencyProvider.getTimeProvider().getTimeInMillis();
                final long backoffExpectedStartTime = TimeUnit.SECONDS.toMillis(nextBackoffDelaySeconds) + nowTime;

                // add the number of attempts and the total delay for the next worker in order to persist
                // already done retries in case the job service gets killed by the os

                final Data inputData = new Data.Builder()
                        .putInt("attemptNo", attemptNo)
                        .putInt("delay", totalRetryDelaySeconds)
                        .build();

                this.log.verbose("Data dispatcher will schedule a new backoff work. "
                        + "Attempt number: " + attemptNo + " Start in " + nextBackoffDelaySeconds
                        + " seconds. "
                        // total delay is inclusive
                        + "Total backoff duration since the first job: " + totalRetryDelaySeconds);

                /* create a new job for backoff */
                final Job job = new Job.Builder()
                        .setService(this.dependencyProvider.getDispatcherServiceClass())
                        .setUniqueWorkName(this.dependencyProvider.getUniqueWorkName())
                        .setExistingWorkPolicy(androidx.work.ExistingWorkPolicy.REPLACE)
                        .setExtras(inputData)
                        .setInitialDelay(nextBackoffDelaySeconds)
                        .setConstraints(2)
                        .setBackoffExpectedStartTime(backoffExpectedStartTime)
                        .build();

                this.dependencyProvider.getJobScheduler().schedule(job, null);

                /* The scheduled backoff work takes over from here */
                return ListenableWorker.Result.success();
            } else {
                this.log.debug(StringBuilderFactory.create("Following data has been dispatched successfully and will be deleted from client database\n")
                        .append(CollectionUtil.getListElementsString(storedData))
                        .toString());

                boolean weakDeleteSuccess = false;

                try {
                    // The full fetched batch is deleted, matching what was read rather than only
                    // what was sent.
                    this.dependencyProvider.deleteRecords(storedData);

                    weakDeleteSuccess = true;
                } catch (Exception ex) {
                    this.log.error("Delete records failed, ", ex.toString());
                }

                if (!weakDeleteSuccess) {
                    /*
                     * Deleting failed after the API returned success, so the data may be
                     * dispatched to the server again later.
                     */
                    return ListenableWorker.Result.failure();
                } else {
                    try {
                        /*
                         * At this stage, we successfully dispatched the previous batch and deleted
                         * the local copies of them. Retrieve the remaining
                         * data from the database and dispatch again if there are any left.
                         */
                        storedData = this.dependencyProvider.fetchDataToBeDispatched(this.maxBatchSize);
                    } catch (Exception ex) {
                        this.log.error(ex.toString());
                        storedData = null;
                    }

                    if (storedData == null) {
                        storedData = Collections.emptyList();
                    }

                    if (CollectionUtil.isEmpty(storedData)) {
                        this.log.verbose("There is no stored data left, dispatching completed");

                        return ListenableWorker.Result.success();
                    } else {
                        this.log.verbose(StringBuilderFactory.create("Found ")
                                .append(storedData.size())
                                .append(" items. Dispatching will continue with another batch.")
                                .toString());

                        /* Recurse the call to dispatch another batch */
                        return this.dispatchBatch(true);
                    }
                }
            }
        }
    }

    protected abstract DataDispatcherDependencyProvider<M, ResponseModelT> createDependencyProvider(AppConnect appConnect);
}
