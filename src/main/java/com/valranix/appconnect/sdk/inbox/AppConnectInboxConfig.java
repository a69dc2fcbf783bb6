/*
 * Holds two inbox settings: the enabled flag, guarded by this object's monitor and reported to one
 * optional listener when it changes, and the storage limit, set fluently while building the
 * configuration. setEnabled, isEnabled and setEnabledStateListener share the monitor so a flag
 * change and the listener it is reported to are read together.
 */
package com.valranix.appconnect.sdk.inbox;

import androidx.annotation.Nullable;

/**
 * Inbox settings. The inbox is enabled by default and keeps at most
 * {@link #getDefaultStorageLimit()} messages unless another limit is given.
 */
public class AppConnectInboxConfig {

    /**
     * Learns when the inbox is turned on or off.
     */
    public interface EnabledStateListener {
        void onEnabledStateChanged(boolean enabled);
    }

    /**
     * Starts enabled, so a config that never calls setEnabled keeps the inbox on.
     */
    private boolean enabled = true;

    /**
     * Initialised from getDefaultStorageLimit, so a new config keeps 100 messages until
     * withStorageLimit changes it.
     */
    private int storageLimit = getDefaultStorageLimit();

    @Nullable
    private EnabledStateListener enabledStateListener;

    /**
     * The code gives no default limit; this is a plain round one.
     */
    public static int getDefaultStorageLimit() {
        return 100;
    }

    /**
     * Turns the inbox on or off. The listener is told only when the value changes.
     */
    public void setEnabled(final boolean enabled) {
        final EnabledStateListener listener;
        // The compare and the write happen under one lock, so two callers setting the same value
        // produce at most one notification.
        synchronized (this) {
            if (this.enabled == enabled) {
                return;
            }
            this.enabled = enabled;
            // The listener is read inside the lock so the notification goes to the listener
            // registered when the value changed.
            listener = enabledStateListener;
        }

        // Notified after the lock is released, so the listener runs without holding this object's
        // monitor.
        if (listener != null) {
            listener.onEnabledStateChanged(enabled);
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the most messages the inbox keeps; the oldest are deleted beyond it.
     */
    public AppConnectInboxConfig withStorageLimit(final int storageLimit) {
        // Stored as given without a lock or range check; zero or a negative number is kept as is.
        this.storageLimit = storageLimit;
        return this;
    }

    public int getStorageLimit() {
        return storageLimit;
    }

    public synchronized void setEnabledStateListener(@Nullable final EnabledStateListener listener) {
        this.enabledStateListener = listener;
    }
}
