/*
 * Builds the attribute set for a failed network request. The constructor fills the five values
 * every such event carries, and optional setters add a message, the connection type and the
 * visible view. URL, method, duration and connection type use ApmAttributeNames keys, while type,
 * exception and message use fixed literal keys. putAll merges attributes gathered elsewhere into
 * the same set.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackingAttributeNames;

import java.util.Map;

/**
 * Attributes of a network error event of APM: a request that got no response. Key names are not
 * given by the code; the plain names of the values are used.
 */
public final class NetworkErrorAttributes extends BaseAttributeBuilder<NetworkErrorAttributes> {

    /**
     * @param url       URL of the request.
     * @param method    HTTP method of the request.
     * @param duration  Duration until the failure in millis.
     * @param type      Type of the error.
     * @param exception Class name of the exception.
     */
    public NetworkErrorAttributes(final String url,
                                  final String method,
                                  final long duration,
                                  final String type,
                                  final String exception) {
        putCustomAttribute(ApmAttributeNames.URL, url);
        putCustomAttribute(ApmAttributeNames.METHOD, method);
        putCustomAttribute(ApmAttributeNames.DURATION, duration);
        putCustomAttribute("type", type);
        putCustomAttribute("exception", exception);
    }

    public NetworkErrorAttributes setMessage(final String message) {
        putCustomAttribute("message", message);

        return self();
    }

    public NetworkErrorAttributes setConnectionType(final String connectionType) {
        putCustomAttribute(ApmAttributeNames.CONNECTION_TYPE, connectionType);

        return self();
    }

    /**
     * @param viewId    Id of the view visible during the request.
     * @param viewLabel Label of the view visible during the request.
     * @return This instance.
     */
    public NetworkErrorAttributes setViewIdAndViewLabel(final String viewId, final String viewLabel) {
        // Both keys are taken from ScreenTrackingAttributeNames rather than ApmAttributeNames, so
        // they carry the screen tracking key names.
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
    public NetworkErrorAttributes putAll(final Attributes attributes) {
        // Keys in the given attributes are written over whatever is already set, including the
        // constructor's URL or method. Calling putAll last therefore lets its values win, and
        // calling it first lets later setters win.
        for (final Map.Entry<String, Object> entry : attributes.getAttributes().entrySet()) {
            putCustomAttribute(entry.getKey(), entry.getValue());
        }

        return self();
    }

    @Override
    protected NetworkErrorAttributes self() {
        return this;
    }
}
