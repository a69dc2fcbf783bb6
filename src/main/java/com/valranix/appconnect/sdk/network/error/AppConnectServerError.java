/*
 * Immutable value passed to the server-error handler of the callback base. The id is 0 when the
 * response had none, and the message may be null.
 */
package com.valranix.appconnect.sdk.network.error;

/**
 * An error the server reported in a response body that arrived with a successful status.
 */
public final class AppConnectServerError {

    private final int errorId;
    private final String errorMessage;

    public AppConnectServerError(final int errorId, final String errorMessage) {
        this.errorId = errorId;
        this.errorMessage = errorMessage;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
