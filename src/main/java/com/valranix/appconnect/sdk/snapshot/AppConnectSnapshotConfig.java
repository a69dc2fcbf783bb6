/*
 * Holds the on/off switch and the package allow-list that decide whether snapshots are sent. The
 * list is fixed at construction, while the switch can change later.
 */
package com.valranix.appconnect.sdk.snapshot;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Snapshot configuration: whether snapshots of the tracked views are sent (disabled unless set)
 * and the app packages they are allowed for.
 */
public class AppConnectSnapshotConfig {

    /**
     * Java's default false, so a new config has snapshots off until setEnabled(true) is called.
     */
    private boolean enabled;

    @NonNull
    private final List<String> allowedPackageNames;

    /**
     * Snapshots are allowed for no package.
     */
    public AppConnectSnapshotConfig() {
        // Collections.emptyList is immutable, so the list cannot be added to later.
        this.allowedPackageNames = Collections.emptyList();
    }

    /**
     * @param allowedPackageNames app packages snapshots are allowed for
     */
    public AppConnectSnapshotConfig(@NonNull final String[] allowedPackageNames) {
        // Arrays.asList wraps the caller's array rather than copying it, so later writes to that
        // array show through this list, and add or remove throws.
        this.allowedPackageNames = Arrays.asList(allowedPackageNames);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @NonNull
    public List<String> getAllowedPackageNames() {
        return allowedPackageNames;
    }
}
