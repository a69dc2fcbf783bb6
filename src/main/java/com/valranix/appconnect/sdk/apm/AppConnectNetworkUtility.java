/*
 * Makes the connectivity-based network utility public without adding behavior. The context
 * provider, permission helper, build info provider and logger go straight to the superclass.
 */
package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * The public {@link NetworkUtility}: {@link ConnectivityNetworkUtility} built with a public
 * constructor.
 */
public final class AppConnectNetworkUtility extends ConnectivityNetworkUtility {

    public AppConnectNetworkUtility(final ApplicationContextProvider contextProvider,
                                    final PermissionHelper permissionHelper,
                                    final BuildInfoProvider buildInfoProvider,
                                    final Logger logger) {
        super(contextProvider, permissionHelper, buildInfoProvider, logger);
    }
}
