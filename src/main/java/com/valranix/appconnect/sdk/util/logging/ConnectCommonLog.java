/*
 * Holds one static Logger, created when the class is initialized and shared by every caller of
 * getInstance.
 */
package com.valranix.appconnect.sdk.util.logging;

import com.valranix.appconnect.sdk.util.AppConnectLogConfig;

/**
 * Process-wide logger for code that runs without an SDK instance at hand (workers, receivers,
 * database threads). It logs to logcat only, with the default level of {@link AppConnectLogConfig}.
 */
public final class ConnectCommonLog {

    /**
     * Built once from the string "AppConnect". Class initialization runs a single time, so all
     * threads get the same logger without locking.
     */
    private static final Logger INSTANCE = new ConnectLog(new AppConnectLogConfig("AppConnect"));

    private ConnectCommonLog() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }
}
