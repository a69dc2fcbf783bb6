package com.valranix.appconnect.sdk.util.logging;

import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;

/**
 * This interface is used as the main logging system for the SDK.
 * It provides different methods and log levels for debugging a application.
 * Each method forwards the message to the Android's default {@link android.util.Log} class,
 * and if enabled writes it to a file.
 *
 */
public interface Logger extends okhttp3.logging.HttpLoggingInterceptor.Logger {

    /**
     * Sends a DEBUG message to Log.
     *
     * @param message message to be written to Log.
     */
    void debug(String message);

    /**
     * Sends a DEBUG message to Log with a formatted value.
     *
     * @param message message to be written to Log.
     * @param value   value to be appended to the message.
     */
    void debug(String message, Object value);

    /**
     * Sends a Error message to Log with a formatted value.
     *
     * @param message message to be appended to the message.
     * @param value   value to be appended to the message.
     */
    void error(String message, Object value);

    /**
     * Sends a Error message to Log.
     *
     * @param message message to be written to Log.
     */
    void error(String message);

    /**
     * Sends a Warning message to Log with a formatted value.
     *
     * @param message message to be appended to the message.
     * @param value   value to be appended to the message.
     */
    void warn(String message, Object value);

    /**
     * Sends a Verbose message to Log with a formatted value.
     *
     * @param message message to be appended to the message.
     * @param value   value to be appended to the message.
     */
    void verbose(String message, Object value);

    /**
     * Sends a Warning message to Log.
     *
     * @param message message to be written to Log.
     */
    void warn(String message);

    /**
     * Sends a Verbose message to Log.
     *
     * @param message message to be written to Log.
     */
    void verbose(String message);

    /**
     * Sends a Error message to Log with {@link Throwable} value.
     *
     * @param message   message to be appended to the message.
     * @param throwable value to be appended to the message.
     */
    void error(String message, Throwable throwable);

    /**
     * Sends a Warning message to Log with {@link Throwable} value.
     *
     * @param message   message to be appended to the message.
     * @param throwable value to be appended to the message.
     */
    void warn(String message, Throwable throwable);

    /**
     * Sends a Error message to Log with {@link AppConnectServerError} value.
     *
     * @param message message to be appended to the message.
     * @param error   value to be appended to the message.
     */
    void error(String message, AppConnectServerError error);

    /**
     * Sends a Error message to Log with {@link AppConnectNetworkConnectionError} value.
     *
     * @param message message to be appended to the message.
     * @param error   value to be appended to the message.
     */
    void error(String message, AppConnectNetworkConnectionError error);

    /**
     * Sends message to Log.
     *
     * @param message message to be added to the log.
     */
    @Override
    void log(String message);
}
