/*
 * Turns a failed network call into one immutable value holding a body text, a status code and an
 * ErrorType. The call can fail in two ways: as an HTTP Response or as a thrown Throwable, and
 * there is one constructor for each. The Response constructor reads the error body and takes the
 * HTTP code. The Throwable constructor takes the exception message and sets the code to
 * NO_STATUS_CODE. Both then call resolveErrorType, so the category is fixed at construction and
 * never changes afterwards.
 */
package com.valranix.appconnect.sdk.network.error;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

public final class AppConnectNetworkConnectionError {

    // region Constants
    private static final int NO_STATUS_CODE = -1;

    /**
     * Lower bound of the server range [500, 600), inclusive: 500 and 599 map to SERVER_ERROR, 600
     * does not.
     */
    private static final int STATUS_CODE_SERVER_ERROR_START = 500;

    private static final int STATUS_CODE_SERVER_ERROR_END = 600;

    /**
     * 401 and 403 are tested before the 400–499 range, so they become AUTH_FAILURE rather than
     * CLIENT_ERROR.
     */
    private static final int STATUS_CODE_UNAUTHORIZED = 401;

    private static final int STATUS_CODE_FORBIDDEN = 403;

    /**
     * Client range is [400, 500): 404 gives CLIENT_ERROR, while 401 and 403 are taken earlier.
     */
    private static final int STATUS_CODE_CLIENT_ERROR_START = 400;

    private static final int STATUS_CODE_CLIENT_ERROR_END = 500;

    /**
     * Prefix put in front of the IOException message when the error body cannot be read.
     */
    private static final String UNABLE_TO_RESOLVE_RESPONSE_BODY = "Unable to resolve response body. Cause = ";
    // endregion Constants

    // region Fields
    private final Response rawResponse;

    /**
     * Null whenever the Response constructor was used.
     */
    private final Throwable throwable;

    /**
     * For a response this is the body text: "" when there is no error body, the prefixed failure
     * text when reading fails, and null when the response itself is null. For a throwable it is
     * the message, which may be null.
     */
    private final String errorBody;

    private final ErrorType errorType;

    private final int statusCode;
    // endregion Fields

    // region Ctors
    public AppConnectNetworkConnectionError(final Response rawResponse) {
        this.rawResponse = rawResponse;
        this.throwable = null;
        // errorBody() may return null, and readErrorBody turns that into "" instead of null.
        this.errorBody = (this.rawResponse != null) ? readErrorBody(rawResponse.errorBody()) : null;
        this.statusCode = (this.rawResponse != null) ? this.rawResponse.code() : NO_STATUS_CODE;
        // throwable is always null on this path, so only the code decides. A 200 response falls
        // past every branch to GENERAL, and so does a null response with code -1.
        this.errorType = resolveErrorType(this.throwable, this.statusCode);
    }

    public AppConnectNetworkConnectionError(final Throwable throwable) {
        this.rawResponse = null;
        this.throwable = throwable;
        // getMessage() can itself return null, and then errorBody is null.
        this.errorBody = (this.throwable != null) ? this.throwable.getMessage() : null;
        this.statusCode = NO_STATUS_CODE;
        // The code is always -1 here, so only the throwable's type decides. A null throwable
        // matches no instanceof test and becomes GENERAL.
        this.errorType = resolveErrorType(this.throwable, this.statusCode);
    }
    // endregion Ctors

    // region Getters
    public String getErrorBody() {
        return errorBody;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public Response getRawResponse() {
        return rawResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Throwable getThrowable() {
        return throwable;
    }
    // endregion Getters

    // region Members
    private static String readErrorBody(final ResponseBody responseBody) {
        // Starts as "" so a missing body gives an empty string, not null.
        String errorBody = "";

        if (responseBody == null) {
            return errorBody;
        }

        try {
            // ResponseBody.string() reads the whole body into memory as one string.
            errorBody = responseBody.string();
        } catch (IOException e) {
            // The failure text is "Unable to resolve response body. Cause = " followed by the
            // exception message.
            errorBody = StringBuilderFactory.create(UNABLE_TO_RESOLVE_RESPONSE_BODY)
                    .append(e.getMessage())
                    .toString();
        }

        return errorBody;
    }

    @Override
    public String toString() {
        // Prints every field except rawResponse.
        return StringBuilderFactory.create("AppConnectNetworkConnectionError{throwable=")
                .append(throwable)
                .append(", errorType=")
                .append(errorType)
                .append(", statusCode=")
                .append(statusCode)
                .append(", errorBody='")
                .append(errorBody).append('\'')
                .append('}')
                .toString();
    }

    // Status code ranges take precedence over the throwable's type
    private static ErrorType resolveErrorType(final Throwable throwable, final int statusCode) {
        final ErrorType errorType;

        // Example: a 503 response gives SERVER_ERROR before any throwable check is reached.
        if (statusCode >= STATUS_CODE_SERVER_ERROR_START && statusCode < STATUS_CODE_SERVER_ERROR_END) {
            errorType = ErrorType.SERVER_ERROR;
        } else if (statusCode == STATUS_CODE_UNAUTHORIZED || statusCode == STATUS_CODE_FORBIDDEN) {
            errorType = ErrorType.AUTH_FAILURE;
        } else if (statusCode >= STATUS_CODE_CLIENT_ERROR_START && statusCode < STATUS_CODE_CLIENT_ERROR_END) {
            errorType = ErrorType.CLIENT_ERROR;
        } else if (throwable instanceof SSLHandshakeException) {
            errorType = ErrorType.SSL_HANDSHAKE;
        } else if (throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException) {
            // The HTTP client reports its connect, read and write timeouts as socket timeouts.
            errorType = ErrorType.TIME_OUT;
        } else if (throwable instanceof UnknownHostException) {
            // DNS lookup failure counts as a connection error.
            errorType = ErrorType.CONNECTION;
        } else if (throwable instanceof IOException && statusCode == NO_STATUS_CODE) {
            // Any other IOException with no HTTP status, for example a refused connection, maps to
            // CONNECTION.
            errorType = ErrorType.CONNECTION;
        } else if (throwable instanceof IOException) {
            // An IOException that comes with a status code outside the ranges tested above.
            errorType = ErrorType.NETWORK_ERROR;
        } else {
            errorType = ErrorType.GENERAL;
        }

        return errorType;
    }
    // endregion Members

    // region Inner Classes
    public enum ErrorType {

        // region Types
        SSL_HANDSHAKE("SSL HANDSHAKE ERROR"),

        TIME_OUT("TIME OUT"),

        CONNECTION("CONNECTION ERROR"),

        AUTH_FAILURE("AUTH_FAILURE"),

        CLIENT_ERROR("CLIENT_ERROR"),

        NETWORK_ERROR("NETWORK_ERROR"),

        SERVER_ERROR("SERVER_ERROR"),

        GENERAL("GENERAL");
        // endregion Types

        // region Fields
        private final String description;
        // endregion Fields

        // region Ctors
        ErrorType(String description) {
            // description is a display label that can differ from the constant name: SSL_HANDSHAKE
            // carries "SSL HANDSHAKE ERROR".
            this.description = description;
        }
        // endregion Ctors

        // region Getters
        public String getDescription() {
            return description;
        }
        // endregion Getters
    }
    // endregion Inner Classes
}
