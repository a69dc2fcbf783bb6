/*
 * Holds three mutable flags that the auto capture client reads through its registry on each hook.
 * Component and gesture flags are each combined there with a remote feature switch, while the APM
 * flag alone decides HTTP instrumentation.
 */
package com.valranix.appconnect.sdk.autocollect;

/**
 * Auto capture configuration: which interactions are captured automatically. APM instrumentation
 * of HTTP clients and gesture capture are on unless set otherwise; component capture (clicks,
 * toggles, radio buttons) is off unless set otherwise.
 */
public class AppConnectAutoCaptureConfig {

    private boolean apmTrackingEnabled = true;

    /**
     * Because this is off by default, button, toggle and radio events from view hooks need an
     * explicit opt-in.
     */
    private boolean componentTrackingEnabled = false;

    private boolean gestureTrackingEnabled = true;

    public boolean isApmTrackingEnabled() {
        return apmTrackingEnabled;
    }

    public void setApmTrackingEnabled(final boolean apmTrackingEnabled) {
        this.apmTrackingEnabled = apmTrackingEnabled;
    }

    public boolean isComponentTrackingEnabled() {
        return componentTrackingEnabled;
    }

    public void setComponentTracking(final boolean componentTrackingEnabled) {
        this.componentTrackingEnabled = componentTrackingEnabled;
    }

    public boolean isGestureTrackingEnabled() {
        return gestureTrackingEnabled;
    }

    public void setGestureTracking(final boolean gestureTrackingEnabled) {
        this.gestureTrackingEnabled = gestureTrackingEnabled;
    }
}
