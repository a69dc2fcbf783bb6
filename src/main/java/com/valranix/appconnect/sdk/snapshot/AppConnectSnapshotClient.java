/*
 * Public, final face of the package-private snapshot sender; constructing it subscribes it to the
 * core's snapshot data, which is what starts sending.
 */
package com.valranix.appconnect.sdk.snapshot;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * The snapshot client: sends the snapshots of tracked views to the server.
 */
public final class AppConnectSnapshotClient extends SnapshotClientImpl {

    public AppConnectSnapshotClient(@NonNull final AppConnectCore core, @NonNull final Logger logger) {
        super(core, logger);
    }
}
