/*
 * Contract for the serial task runner kept for each DAO type.
 */
package com.valranix.appconnect.sdk.db;

/**
 * Runs database tasks one at a time, in the order they were handed in.
 */
public interface DatabaseThreadPoolExecutor {

    void execute(Runnable task);
}
