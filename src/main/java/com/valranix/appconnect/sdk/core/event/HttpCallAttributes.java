/*
 * Attributes of an APM HTTP call event. The constructor stores the five required values, and
 * optional setters add payload sizes, error details, connection type and the visible view. Names
 * shared with APM rules come from ApmAttributeNames, the view names come from
 * ScreenTrackingAttributeNames, and the rest are literals here. No key is reserved, so any value
 * can later be replaced through put or putAll.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackingAttributeNames;

import java.util.Map;

/**
 * Attributes of an HTTP call event of APM. Key names are not given by the code; the plain names
 * of the values are used.
 */
public final class HttpCallAttributes extends BaseAttributeBuilder<HttpCallAttributes> {

    /**
     * @param url        URL of the request.
     * @param method     HTTP method of the request.
     * @param statusCode HTTP status code of the response.
     * @param duration   Duration of the call in millis.
     * @param success    Whether the call counts as successful.
     */
    public HttpCallAttributes(final String url,
                              final String method,
                              final int statusCode,
                              final long duration,
                              final boolean success) {
        putCustomAttribute(ApmAttributeNames.URL, url);
        putCustomAttribute(ApmAttributeNames.METHOD, method);
        // The int status code is boxed as Integer, and below it the long duration and boolean
        // success are boxed as Long and Boolean.
        putCustomAttribute("statusCode", statusCode);
        putCustomAttribute(ApmAttributeNames.DURATION, duration);
        putCustomAttribute("success", success);
    }

    public HttpCallAttributes setRequestPayloadSize(final long requestPayloadSize) {
        // Setters may be called more than once; the last value wins.
        putCustomAttribute("requestPayloadSize", requestPayloadSize);

        return self();
    }

    public HttpCallAttributes setResponsePayloadSize(final long responsePayloadSize) {
        putCustomAttribute("responsePayloadSize", responsePayloadSize);

        return self();
    }

    public HttpCallAttributes setErrorType(final String errorType) {
        putCustomAttribute("errorType", errorType);

        return self();
    }

    public HttpCallAttributes setErrorCode(final String errorCode) {
        putCustomAttribute("errorCode", errorCode);

        return self();
    }

    public HttpCallAttributes setErrorMessage(final String errorMessage) {
        putCustomAttribute("errorMessage", errorMessage);

        return self();
    }

    public HttpCallAttributes setConnectionType(final String connectionType) {
        putCustomAttribute(ApmAttributeNames.CONNECTION_TYPE, connectionType);

        return self();
    }

    /**
     * @param viewId    Id of the view visible during the call.
     * @param viewLabel Label of the view visible during the call.
     * @return This instance.
     */
    public HttpCallAttributes setViewIdAndViewLabel(final String viewId, final String viewLabel) {
        // Both names come from the screen tracking enum, so they match the names the screen
        // tracking code uses.
        putCustomAttribute(ScreenTrackingAttributeNames.VIEW_ID.getAttributeName(), viewId);
        putCustomAttribute(ScreenTrackingAttributeNames.VIEW_LABEL.getAttributeName(), viewLabel);

        return self();
    }

    /**
     * Adds the given attributes; they replace attributes of the same name.
     *
     * @param attributes Attributes to add.
     * @return This instance.
     */
    public HttpCallAttributes putAll(final Attributes attributes) {
        // Iterates the map returned by attributes.getAttributes(), which for Attributes is a fresh
        // copy, and a null argument throws NullPointerException. Entries overwrite existing ones:
        // "statusCode"=0 replaces a constructor value of 200.
        for (final Map.Entry<String, Object> entry : attributes.getAttributes().entrySet()) {
            putCustomAttribute(entry.getKey(), entry.getValue());
        }

        return self();
    }

    @Override
    protected HttpCallAttributes self() {
        return this;
    }
}
