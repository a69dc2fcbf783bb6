package com.valranix.appconnect.sdk.core.event;

import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.core.event.retentionpolicy.RetentionPolicy;
import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobScheduler;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import retrofit2.Call;

import java.util.List;

/**
 * Interface to abstract dependency retrievals of Data dispatcher components
 * Any instance dependency used internally should be provided by the implementor of this interface
 * @param <T> Type of the Model to be dispatched
 * @param <R> Type of the Server Response
 */
public interface DataDispatcherDependencyProvider<T, R> {
    /**
     * Retention policy to be used to evict db data
     * @return retention policy to be used to evict db data
     */
    RetentionPolicy<T> getRetentionPolicy();

    /**
     * Current time provider
     * @return Current time provider
     */
    CurrentTimeProvider getTimeProvider();

    /**
     * Logger instance
     * @return Logger instance
     */
    Logger getLogger();

    /**
     * Minimum batch size of models to be dispatched
     * @return Minimum batch size
     */
    int getMinBatchSize();

    /**
     * Maximum batch size of models to be dispatched
     * @return Maximum batch size
     */
    int getMaxBatchSize();

    /**
     * Database abstraction to be used to persist models
     * @return Database abstraction to be used to persist models
     */
    AppConnectDataDBI<T> getDatabase();

    /**
     * Backoff base to be used
     * @return Backoff base to be used
     */
    double getBackoffBase();

    /**
     * Backoff scale factor to be used
     * @return Backoff scale factor to be used
     */
    double getBackoffScaleFactor();

    /**
     * Maximum sleep interval during backoff
     * @return Maximum sleep interval
     */
    int getMaxSleepInterval();

    /**
     * Deletes corresponding records from the database
     * @param models Models to be deleted
     */
    void deleteRecords(List<T> models);

    /**
     * Fetch corresponding models from the database
     * @param batchSize Size of the batch
     * @return Set of models to be dispatched
     */
    List<T> fetchDataToBeDispatched(int batchSize);

    /**
     * Get the API call to be executed
     * @param models Models to be dispatched
     * @return API Call to be executed
     */
    Call<R> getApiCall(List<T> models);

    /**
     * Retrieve the worker class that will be executed
     * @return Worker class that will be executed
     */
    Class<? extends ListenableWorker> getDispatcherServiceClass();

    /**
     * Retrieve the job scheduler instance to use for this dispatcher
     * @return Job scheduler instance
     */
    AppConnectJobScheduler getJobScheduler();

    /**
     * Return a unique name for this worker
     */
    String getUniqueWorkName();

    /**
     * Human readable name of the model class
     * @return Human readable model class name
     */
    String getModelClassName();
}
