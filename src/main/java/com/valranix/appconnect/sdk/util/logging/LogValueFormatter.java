/*
 * Turns a log value into text. null becomes "null", and the two SDK error types get fixed
 * summaries of their fields. Anything else is serialized to JSON with the shared Moshi instance,
 * falling back to toString if serialization throws.
 */
package com.valranix.appconnect.sdk.util.logging;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.MoshiProvider;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.squareup.moshi.Moshi;

import java.util.Locale;

/**
 * Helper class to format values for logs.
 */
final class LogValueFormatter {

    private final Moshi moshi;

    LogValueFormatter() {
        this(MoshiProvider.getMoshi());
    }

    /**
     * Lets a specific Moshi instance be supplied instead of the shared one.
     */
    LogValueFormatter(Moshi moshi) {
        this.moshi = moshi;
    }

    public final String format(Object value) {
        if (value == null) {
            return "null";
        }

        if (value instanceof AppConnectNetworkConnectionError) {
            AppConnectNetworkConnectionError networkConnectionError = (AppConnectNetworkConnectionError) value;
            // For example, status 500 with no error type and no throwable gives "<body>. Status
            // code=[500], ErrorType=[null], ErrorTypeDescription=[], Throwable Message=[]".
            return String.format(
                    Locale.US,
                    "%s. Status code=[%d], ErrorType=[%s], ErrorTypeDescription=[%s], Throwable Message=[%s]",
                    networkConnectionError.getErrorBody(),
                    networkConnectionError.getStatusCode(),
                    networkConnectionError.getErrorType(),
                    networkConnectionError.getErrorType() != null ? networkConnectionError.getErrorType().getDescription() : "",
                    networkConnectionError.getThrowable() != null ? networkConnectionError.getThrowable().getMessage() : "");
        }

        if (value instanceof AppConnectServerError) {
            AppConnectServerError appConnectServerError = (AppConnectServerError) value;
            StringBuilder formatted = StringBuilderFactory.create("error=")
                    .append(String.format(Locale.US, "ErrorId = %d. Error message=[%s]",
                            appConnectServerError.getErrorId(), appConnectServerError.getErrorMessage()));
            return formatted.toString();
        }

        String jsonValue;
        try {
            // The Object adapter serializes by runtime type, and indent("") keeps the output on
            // one line. Catching Throwable means any failure falls back to toString.
            jsonValue = moshi.adapter(Object.class).indent("").toJson(value);
        } catch (Throwable ignored) {
            jsonValue = value.toString();
        }

        // The result always starts with a space. A HashMap holding a=1 gives " HashMap: {"a":1}".
        // %2s pads a one-character value, so 7 gives " Integer:  7".
        return String.format(" %1s: %2s", value.getClass().getSimpleName(), jsonValue);
    }
}
