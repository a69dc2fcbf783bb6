package com.valranix.appconnect.sdk.util.logging;

/**
 * Destination of log lines.
 */
interface LogWriter {

    /**
     * @param level     android.util.Log level of the line
     * @param message   text of the line
     * @param throwable error to add to the line, may be null
     */
    void write(int level, String message, Throwable throwable);
}
