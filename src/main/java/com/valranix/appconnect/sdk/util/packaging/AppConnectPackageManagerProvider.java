/*
 * Factory that keeps the implementation class hidden; each call builds a new PackageManagerImpl.
 */
package com.valranix.appconnect.sdk.util.packaging;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Gives the {@link AppConnectPackageManager} for the host app.
 */
public final class AppConnectPackageManagerProvider {

    private AppConnectPackageManagerProvider() {
    }

    public static AppConnectPackageManager getPackageManager(final Logger logger) {
        // The context provider comes from ApplicationContextProvider.getInstance(), and the logger
        // receives package lookup failures.
        return new PackageManagerImpl(ApplicationContextProvider.getInstance(), logger);
    }
}
