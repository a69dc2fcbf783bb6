/*
 * Serves as the SDK's Logger and as the OkHttp HTTP logging sink. Each message at or above the
 * configured minimum level goes to Logcat under the configured tag and to a second writer. That
 * writer appends to a file when file logging is enabled and does nothing otherwise. Overloads that
 * take a value append LogValueFormatter output to the message, and OkHttp's log calls are written
 * at debug level.
 */
package com.valranix.appconnect.sdk.util.logging;

import android.util.Log;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.util.AppConnectLogConfig;

public final class ConnectLog implements okhttp3.logging.HttpLoggingInterceptor.Logger, Logger {

    //Only the logs with minimum log level will be logged.
    // e.g. if the minimum is set as Log.Warning, log.debug() won't print anything.
    private final int logLevel;

    private final LogcatWriter logcatWriter;
    private final LogWriter writer;
    private final LogValueFormatter formatter;

    /**
     * Constructor with {@link AppConnectLogConfig}
     *
     * @param config Log configuration which describes props for ConnectLog
     */
    public ConnectLog(AppConnectLogConfig config) {
        logLevel = config.getLogLevel();
        logcatWriter = new LogcatWriter(config.getTag());
        // Chosen once here, so this instance keeps the same writer for its whole lifetime.
        writer = !config.isFileLoggingEnabled()
                ? new NoOpLogWriter()
                : new FileLogWriter(config);
        formatter = new LogValueFormatter();
    }

    private void writeLog(int level, String message, Throwable throwable) {
        // Levels compare as android.util.Log constants, from VERBOSE (2) to ERROR (6). With
        // logLevel set to Log.WARN (5), a debug message (3) returns here before reaching either
        // writer.
        if (level < logLevel) {
            return;
        }
        logcatWriter.write(level, message, throwable);
        writer.write(level, message, throwable);
    }

    @Override
    public void debug(String message, Object value) {
        // The value is formatted before writeLog checks the level, so formatting still runs for
        // messages that are then dropped.
        message = StringBuilderFactory.create(message).append(formatter.format(value)).toString();
        writeLog(Log.DEBUG, message, null);
    }

    @Override
    public void error(String message, Object value) {
        message = StringBuilderFactory.create(message).append(formatter.format(value)).toString();
        writeLog(Log.ERROR, message, null);
    }

    @Override
    public void log(String message) {
        // redirect
        debug(message);
    }

    @Override
    public void verbose(String message, Object value) {
        message = StringBuilderFactory.create(message).append(formatter.format(value)).toString();
        writeLog(Log.VERBOSE, message, null);
    }

    @Override
    public void warn(String message, Object value) {
        message = StringBuilderFactory.create(message).append(formatter.format(value)).toString();
        writeLog(Log.WARN, message, null);
    }

    @Override
    public void debug(String message) {
        writeLog(Log.DEBUG, message, null);
    }

    @Override
    public void error(String message) {
        // The cast picks the Throwable overload, because a bare null would be ambiguous among the
        // error overloads. The result is a plain error entry with no throwable.
        error(message, (Throwable) null);
    }

    @Override
    public void verbose(String message) {
        writeLog(Log.VERBOSE, message, null);
    }

    @Override
    public void warn(String message) {
        writeLog(Log.WARN, message, null);
    }

    @Override
    public void error(String message, Throwable throwable) {
        writeLog(Log.ERROR, message, throwable);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        writeLog(Log.WARN, message, throwable);
    }

    @Override
    public void error(String message, AppConnectServerError error) {
        // Joined with a space, unlike the Object overloads, which append directly. For example,
        // "Request failed" with id 404 and message "Not found" becomes "Request failed
        // error=ErrorId = 404. Error message=[Not found]".
        writeLog(Log.ERROR, message + ' ' + formatter.format(error), null);
    }

    @Override
    public void error(String message, AppConnectNetworkConnectionError error) {
        writeLog(Log.ERROR, message + ' ' + formatter.format(error), null);
    }
}
