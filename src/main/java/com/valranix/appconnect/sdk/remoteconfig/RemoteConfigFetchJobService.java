/*
 * WorkManager worker that performs one remote config download for the AppConnect instance named in
 * its input data. doWork finds that instance in the registry and builds a dependency provider from
 * its config, device manager, executor and logger. It then runs the request synchronously and
 * passes the response to RemoteConfigFetchCallback, which validates and stores it. The worker
 * returns failure when the instance is not registered or when the call throws.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;
import retrofit2.Call;

import okhttp3.ResponseBody;

/**
 * @hide
 */
public class RemoteConfigFetchJobService
        extends Worker {

    /**
     * A single time provider is shared by every worker instance of this class.
     */
    private static final CurrentTimeProvider timeProvider = SystemCurrentTimeProvider.newInstance();
    private DefaultRemoteConfigClientDependencyProvider dependencyProvider;
    protected final String instanceId;

    public RemoteConfigFetchJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        instanceId = workerParams.getInputData().getString("WorkManagerJobScheduler.APPCONNECT_INSTANCE_ID");
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        boolean success = false;

        final AppConnect appConnect = AppConnectInstanceRegistry.getRegistry().get(instanceId);

        if (appConnect == null) {
            new ConnectTaggedLog(ConnectCommonLog.getInstance(), "RemoteConfigFetchJobService")
                    .error(StringBuilderFactory.create("Could not find instance with the given instanceId: ")
                            .append(instanceId).toString()
                    );
            return ListenableWorker.Result.failure();
        }

        dependencyProvider = new DefaultRemoteConfigClientDependencyProvider(
                appConnect.getConfig(),
                appConnect.getCoreClient().getDeviceManager(),
                appConnect.getCoreClient().getDelayedTaskExecutor(),
                RemoteConfigFetchJobService.timeProvider,
                appConnect.getLogger()
        );

        final Logger log = dependencyProvider.getLogger();

        log.verbose("Remote config background service started.");

        final RemoteConfigFetchCallback callback = new RemoteConfigFetchCallback(
                dependencyProvider.getRemoteConfigFileHandler(),
                new RemoteConfigValidator(new RemoteConfigResponseConverter()),
                log
        );

        final Call<ResponseBody> call = dependencyProvider.getRemoteConfigService().getRemoteConfig(dependencyProvider.getSdkKey());

        try {
            // execute blocks until the HTTP exchange ends, which is acceptable because doWork
            // already runs off the main thread. An exception thrown by execute or by onResponse
            // lands in the catch.
            callback.onResponse(call, call.execute());
            success = true;
        } catch (Throwable exception) {
            callback.onFailure(call, exception);
        }

        // Success only means the request completed: a 500, a 304 or an invalid body still returns
        // success, since onResponse does not report its outcome.
        return success ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
    }
}
