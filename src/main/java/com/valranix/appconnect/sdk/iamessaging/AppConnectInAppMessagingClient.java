/*
 * Public entry point for in-app messaging. All behaviour comes from InAppMessagingManager. The
 * constructor only bundles the SDK core, state client, feature checker, time provider and logger
 * into a DefaultInAppDependencies object and hands that object to the superclass.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.sdkstate.SdkStateClient;
import com.valranix.appconnect.sdk.util.SystemFeatureChecker;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * This class provides access to In-App Messaging APIs.
 */
public final class AppConnectInAppMessagingClient
    extends InAppMessagingManager {

    /**
     * Creates an instance of {@link AppConnectInAppMessagingClient}
     */
    public AppConnectInAppMessagingClient(final AppConnectCore core,
        final SdkStateClient stateClient,
        final SystemFeatureChecker systemFeatureChecker,
        final CurrentTimeProvider currentTimeProvider,
        final Logger logger) {
        // The five arguments are passed on unchanged and in the same order, so the manager sees
        // exactly the collaborators the caller supplied.
        super(new DefaultInAppDependencies(core,
            stateClient,
            systemFeatureChecker,
            currentTimeProvider,
            logger));
    }
}
