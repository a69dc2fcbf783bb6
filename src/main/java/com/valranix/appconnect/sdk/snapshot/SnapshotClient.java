package com.valranix.appconnect.sdk.snapshot;

/**
 * Sends the snapshots of tracked views to the server.
 */
public interface SnapshotClient {
}
