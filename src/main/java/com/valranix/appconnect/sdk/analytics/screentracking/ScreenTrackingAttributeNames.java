/*
 * Fixed wire names of screen event attributes; changing a string changes what is sent and what
 * lookups by that name find.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

/**
 * Names of the attributes that screen tracking events carry.
 */
public enum ScreenTrackingAttributeNames {
    VIEW_CLASS("viewClass"),
    VIEW_LABEL("viewLabel"),
    VIEW_ID("viewId"),
    ENTER_TIME("enterTime"),
    EXIT_TIME("exitTime"),
    DURATION("duration");

    private final String attributeName;

    ScreenTrackingAttributeNames(final String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
