/*
 * Holds whether screen tracking is on.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

/**
 * Screen tracking configuration. Screen tracking is enabled.
 */
public class AppConnectScreenTrackingConfig {

    /**
     * Nothing in the class assigns enabled, so isEnabled always returns true.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
