/*
 * Interface that bundles every service the in-app messaging code needs, so logging, screen
 * tracking, the network service, session state, feature checks, device and customer data and event
 * tracking all come from one object. Because it extends InAppMessageObserver, the same object also
 * receives that interface's callbacks.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.core.customer.AppConnectCustomerManager;
import com.valranix.appconnect.sdk.util.SystemFeatureChecker;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.io.File;

/**
 * The collaborators of in-app messaging.
 */
interface InAppMessageDependencies extends InAppMessageObserver {

    @NonNull
    Logger getLogger();

    @NonNull
    ScreenTrackerClient getScreenTracker();

    @NonNull
    AppConnectInAppMessageService getMessagingService();

    @NonNull
    AppConnectSessionStateController getSessionStateController();

    @NonNull
    SystemFeatureChecker getFeatureChecker();

    @NonNull
    InAppDeviceInfo getInAppDeviceInfo();

    /**
     * @return the directory the custom contents are stored in.
     */
    @NonNull
    File getInAppCacheDirectory();

    @NonNull
    AppConnectCustomerManager getCustomerManager();

    @NonNull
    AppConnectDeviceManager getDeviceManager();

    /**
     * Receives read, click, close and custom event tracking through the InAppMessageTracker
     * contract.
     */
    @NonNull
    InAppMessageTracker getEventTracker();
}
