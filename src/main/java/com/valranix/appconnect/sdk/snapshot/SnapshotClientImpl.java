/*
 * Subscribes to the core's stream of snapshot data when constructed, and posts each snapshot it
 * receives to the server through the shared service provider's snapshot service. Sending is
 * asynchronous: onNext returns as soon as the request is queued, and the outcome only reaches the
 * log.
 */
package com.valranix.appconnect.sdk.snapshot;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.callbacks.AppConnectCallBack;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Sends each snapshot the core publishes to the server.
 */
class SnapshotClientImpl implements SnapshotClient, Subscriber<SnapshotData> {

    private final AppConnectConfig config;

    private final Logger logger;

    SnapshotClientImpl(@NonNull final AppConnectCore core, @NonNull final Logger logger) {
        // The config is read once here and reused on every snapshot to get the service provider.
        this.config = core.getAppConnectConfig();
        this.logger = logger;

        // Done after both fields are set, so a snapshot delivered straight away already finds the
        // config and the logger.
        core.subscribeToSnapshotData(this);
    }

    @Override
    public void onNext(final SnapshotData snapshotData) {
        // The provider and service are looked up again for every snapshot instead of being cached;
        // enqueue returns at once, and one of the callbacks below runs when the request finishes.
        AppConnectServiceProvider.getInstance(config, logger)
                .getSnapshotService()
                .collectSnapshot(snapshotData)
                .enqueue(new AppConnectCallBack<BaseResponseModel>(logger) {
                    @Override
                    protected void onResponse(final BaseResponseModel response) {
                        logger.verbose("Snapshot sent");
                    }

                    // A connection failure and a server error are logged the same way, with the
                    // error attached.
                    @Override
                    protected void onErrorResponse(final AppConnectNetworkConnectionError error) {
                        logger.error("Could not send snapshot", error);
                    }

                    @Override
                    protected void onErrorResponse(final AppConnectServerError error) {
                        logger.error("Could not send snapshot", error);
                    }
                });
    }
}
