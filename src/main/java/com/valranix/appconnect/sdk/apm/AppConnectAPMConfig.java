/*
 * Holds the APM switch and the limit on stored records; only the switch can change after
 * construction.
 */
package com.valranix.appconnect.sdk.apm;

/**
 * APM configuration: whether APM events are collected (enabled unless set otherwise; read on
 * every event, so a change applies at once) and how many APM records are stored at most.
 */
public class AppConnectAPMConfig {

    private boolean enabled = true;

    /**
     * Set to the 5000 default when the config is built, with no setter to change it.
     */
    private final int storageLimit = getDefaultStorageLimit();

    /**
     * @return The default maximum number of stored APM records
     */
    public static int getDefaultStorageLimit() {
        return 5000;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public int getStorageLimit() {
        return storageLimit;
    }
}
