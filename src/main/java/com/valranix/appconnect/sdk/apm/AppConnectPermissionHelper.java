/*
 * Adds no behavior of its own; it passes the context provider to the superclass, which holds the
 * permission logic.
 */
package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * The public {@link PermissionHelper}: {@link PermissionHelperImpl} built with a public
 * constructor.
 */
public final class AppConnectPermissionHelper extends PermissionHelperImpl {

    public AppConnectPermissionHelper(final ApplicationContextProvider contextProvider) {
        super(contextProvider);
    }
}
