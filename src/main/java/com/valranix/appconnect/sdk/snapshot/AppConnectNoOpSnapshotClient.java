/*
 * Placeholder snapshot client: its constructor only logs a verbose note and subscribes to nothing,
 * so it never sends a snapshot.
 */
package com.valranix.appconnect.sdk.snapshot;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * {@link SnapshotClient} used when snapshots are not allowed: it sends nothing.
 */
public final class AppConnectNoOpSnapshotClient implements SnapshotClient {

    public AppConnectNoOpSnapshotClient(@NonNull final Logger logger) {
        logger.verbose("Snapshots are disabled or not allowed for this app package");
    }
}
