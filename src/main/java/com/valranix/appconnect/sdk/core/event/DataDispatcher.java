package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.scheduler.Job;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;

import java.util.List;

/**
 * A generic data dispatcher that fires the dispatch signals
 * and, in heuristic mode, awaits data to reach a threshold before dispatching.
 * <p>
 * It delegates the dispatch behaviour to its dependency provider type
 * {@code dependencyProvider}, which provides all dependencies
 * for related data dispatching.
 *
 * @param <T>  The type of the data which the dispatcher will await for threshold
 *
 * @param <RM> The implementation of {@link BaseResponseModel} used in the implementation of the
 *             {@link AppConnectDataDispatchJobService}
 */
public class DataDispatcher<T, RM extends BaseResponseModel> implements AppConnectDataDispatcher {

    /**
     * The dependency provider which will provide dependencies to determine the minimum and
     * maximum batch sizes, database to query the available number of data, schedule data push job etc.
     */
    private final DataDispatcherDependencyProvider<T, RM> dependencyProvider;

    /**
     * Instance of logger
     */
    private final ConnectTaggedLog log;

    /**
     * Create a new data dispatcher
     *
     * @param dependencyProvider Dependency provider
     */
    public DataDispatcher(DataDispatcherDependencyProvider<T, RM> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
        // Log lines are tagged with the model class name so dispatchers of different data types
        // can be told apart.
        this.log = new ConnectTaggedLog(dependencyProvider.getLogger(), dependencyProvider.getModelClassName());
    }

    @Override
    public void heuristicCheckForDispatch() {
        this.log.verbose("Received a heuristic check signal");
        // Fetches up to the maximum batch size, so the count checked against the minimum can never
        // exceed that maximum.
        this.dependencyProvider.getDatabase().getTopRecords(this::scheduleIfEnoughData,
                this.dependencyProvider.getMaxBatchSize());
    }

    @Override
    public void softImmediateDispatch() {
        this.log.verbose("Received soft immediate dispatch check signal");

        this.dependencyProvider.getDatabase().getTopRecords(this::scheduleIfNotEmpty, this.dependencyProvider.getMaxBatchSize());
    }

    @Override
    public void tryDispatchImmediately() {
        this.log.verbose("Received an immediate dispatch signal");

        // The only mode that marks the work immediate; it schedules without looking at the
        // database.
        this.scheduleDispatchWork(true);
    }

    /**
     * Schedules a data dispatch work if there is at least the minimum batch size of data.
     *
     * @param data data that are returned from the database
     */
    private void scheduleIfEnoughData(List<T> data) {
        final int itemCount = CollectionUtil.isEmpty(data) ? 0 : data.size();
        // Example: with a minimum of 10, 7 stored records schedule nothing and 12 schedule a work.
        // An empty or null result counts as 0.
        if (itemCount < this.dependencyProvider.getMinBatchSize()) {
            this.log.verbose(StringBuilderFactory.create("Not enough data to schedule a dispatch work. minBatchSize: ")
                    .append(this.dependencyProvider.getMinBatchSize())
                    .append(" current: ")
                    .append(itemCount).toString());

            return;
        } else {
            this.log.verbose(StringBuilderFactory.create("Data dispatch work will be scheduled if necessary. itemCount: ")
                    .append(data.size())
                    .append(" minBatchSize: ")
                    .append(this.dependencyProvider.getMinBatchSize()).toString());

            this.scheduleDispatchWork(false);
        }
    }

    /**
     * Checks if the data is not empty and schedule a data push job.
     *
     * @param data data to control.
     */
    private void scheduleIfNotEmpty(final List<T> data) {
        if (!CollectionUtil.isEmpty(data)) {
            this.log.verbose(StringBuilderFactory.create("Data dispatch work will be scheduled if necessary. data itemCount:")
                    .append(data.size())
                    .toString());

            this.scheduleDispatchWork(false);
        } else {
            this.log.verbose("Skipping to schedule a data dispatch work, no stored events.");
        }
    }

    /**
     * All three modes use the same unique work name with KEEP. If a work is already queued,
     * including a backoff work, the new request is dropped and the queued one stays.
     */
    private void scheduleDispatchWork(boolean flush) {
        // Construct a new job for work manager
        final Job job = new Job
                .Builder()
                .setService(this.dependencyProvider.getDispatcherServiceClass())
                .setUniqueWorkName(this.dependencyProvider.getUniqueWorkName())
                .setExistingWorkPolicy(androidx.work.ExistingWorkPolicy.KEEP)
                .setExtras(AppConnectDataDispatchJobService.createInitialInputData())
                .setConstraints(2)
                .setImmediate(flush)
                .build();

        this.dependencyProvider.getJobScheduler().schedule(job, null);
    }
}
