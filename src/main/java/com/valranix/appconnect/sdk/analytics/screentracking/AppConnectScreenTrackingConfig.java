package com.valranix.appconnect.sdk.analytics.screentracking;

/**
 * Screen tracking configuration. Screen tracking is enabled unless set otherwise.
 */
public class AppConnectScreenTrackingConfig {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
