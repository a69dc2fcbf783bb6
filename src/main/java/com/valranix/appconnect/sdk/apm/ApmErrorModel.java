/*
 * Holds an HTTP call's error type, code and message, fixed at construction; the constructor
 * accepts nulls without checking.
 */
package com.valranix.appconnect.sdk.apm;

/**
 * Error details of an HTTP call, given by an {@link ErrorModelAdapter}.
 */
public class ApmErrorModel {

    private final String errorType;

    private final String errorCode;

    private final String errorMessage;

    public ApmErrorModel(final String errorType, final String errorCode, final String errorMessage) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
