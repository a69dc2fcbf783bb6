/*
 * Holds one SDK instance's settings. The key, instance id and logger are fixed when the object is
 * built; every other setting can be changed and starts from a default. The "event collecting
 * disabled" flag lives in an observable field, so code holding that field can react when pause and
 * resume change it. Most setters store their argument unchecked, including null. The storage limit
 * and session drop duration are checked first. setFramework and setServerUrl are final and
 * package-private, so only code in this package can set them.
 */
package com.valranix.appconnect.sdk;

import com.valranix.appconnect.sdk.analytics.screentracking.AppConnectScreenTrackingConfig;
import com.valranix.appconnect.sdk.apm.AppConnectAPMConfig;
import com.valranix.appconnect.sdk.autocollect.AppConnectAutoCaptureConfig;
import com.valranix.appconnect.sdk.iamessaging.AppConnectInAppMessagingConfig;
import com.valranix.appconnect.sdk.inbox.AppConnectInboxConfig;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectNetworkConfig;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationConfig;
import com.valranix.appconnect.sdk.snapshot.AppConnectSnapshotConfig;
import com.valranix.appconnect.sdk.util.AppConnectHashUtil;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.SelectiveObservableField;

public class AppConnectConfig {

    /**
     * pauseEventCollection and resumeEventCollection pass this constant as the second argument of
     * setValue, so both write the flag under the same selector. setEventCollectingDisabled uses
     * the one-argument setValue and passes no selector.
     */
    public static final String SELECTION_PAUSE_RESUME = "ca2b112f419b10b1ca7eef04d5ace29ac9938814";

    /**
     * SDK Key value.
     */
    private final String sdkKey;

    /**
     * Unique id of the SDK instance, derived from the SDK key.
     */
    private final String instanceId;

    /**
     * Logger instance to be used while logging
     */
    private final Logger logger;

    /**
     * Keeps a boolean flag to indicate whether encryption is enabled for the
     * database
     */
    private boolean databaseEncryptionEnabled;

    /**
     * Contains a byte array that keeps database encryption key
     */
    private byte[] databaseEncryptionKey;

    /**
     * Backend server url.
     */
    private String serverUrl;

    /**
     * Selective boolean field which keeps track event collecting
     */
    private final SelectiveObservableField<Boolean, String> eventCollectingDisabled = new SelectiveObservableField<>(
            "ede2357e4b5cf1a652f11ced4a37f33df31df749",
            false);

    /**
     * Event storage limit. Default limit is
     * {@link AppConnectConfig#getDefaultEventStorageLimit}
     */
    private int eventStorageLimit = getDefaultEventStorageLimit();

    /**
     * Notification handler configuration.
     */
    private AppConnectNotificationConfig notificationConfig;

    /**
     * Inbox Config.
     */
    private AppConnectInboxConfig appConnectInboxConfig;

    /**
     * In App Messaging config.
     */
    private AppConnectInAppMessagingConfig inAppMessagingConfig;

    /**
     * Session drop duration.
     */
    private int sessionDropDuration = 15 * 1000;

    /**
     * Network configuration
     */
    private AppConnectNetworkConfig networkConfig;

    /**
     * Screen tracking configuration @see {@link AppConnectScreenTrackingConfig}
     */
    private AppConnectScreenTrackingConfig screenTrackingConfig;

    /**
     * The APM, snapshot and auto-capture configs start as fresh instances, so their getters return
     * non-null until a setter replaces them. The notification, inbox, in-app messaging, network
     * and screen tracking configs stay null until they are set.
     */
    private AppConnectAPMConfig apmConfig = new AppConnectAPMConfig();

    private AppConnectSnapshotConfig appConnectSnapshotConfig = new AppConnectSnapshotConfig();

    private AppConnectAutoCaptureConfig autoCollectConfig = new AppConnectAutoCaptureConfig();

    /**
     * Framework name
     */
    private String framework;

    /**
     * The instance id is stored exactly as passed and is not checked against or derived from
     * sdkKey here. The logger must be non-null, because pause, resume and setSessionDropDuration
     * call logger.debug.
     */
    public AppConnectConfig(String sdkKey, String instanceId, Logger logger) {
        this.sdkKey = sdkKey;
        this.instanceId = instanceId;
        this.logger = logger;
    }

    /**
     * This is the initial eventStorageLimit. setEventStorageLimit accepts only positive values, so
     * the limit never drops below 1.
     */
    public static int getDefaultEventStorageLimit() {
        return 5000;
    }

    public static String getInstanceIdFromSdkKey(String sdkKey) {
        // Each call builds a new InstanceIdGenerator around the shared hash util instance and runs
        // it on the given key.
        return new InstanceIdGenerator(
                AppConnectHashUtil.getInstance()).generate(sdkKey);
    }

    /**
     * Set framework
     */
    final void setFramework(String version) {
        // The parameter is named version, but its value is stored as the framework name that
        // getFramework returns.
        this.framework = version;
    }

    /**
     * Backend server url. It is an internal method.
     */
    final void setServerUrl(final String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public AppConnectAPMConfig getAPMConfig() {
        return apmConfig;
    }

    public AppConnectInboxConfig getAppConnectInboxConfig() {
        return appConnectInboxConfig;
    }

    public AppConnectSnapshotConfig getAppConnectSnapshotConfig() {
        return appConnectSnapshotConfig;
    }

    public AppConnectAutoCaptureConfig getAutoCollectConfig() {
        return autoCollectConfig;
    }

    /**
     * Returns the stored array reference itself, so a caller that changes it also changes the key
     * held here. The key and isDatabaseEncryptionEnabled are set independently, and neither setter
     * changes the other.
     */
    public byte[] getDatabaseEncryptionKey() {
        return databaseEncryptionKey;
    }

    public SelectiveObservableField<Boolean, String> getEventCollectingDisabled() {
        return eventCollectingDisabled;
    }

    public int getEventStorageLimit() {
        return eventStorageLimit;
    }

    public String getFramework() {
        return framework;
    }

    public AppConnectInAppMessagingConfig getInAppMessagingConfig() {
        return inAppMessagingConfig;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public AppConnectNetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public AppConnectNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public AppConnectScreenTrackingConfig getScreenTrackingConfig() {
        return screenTrackingConfig;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getSessionDropDuration() {
        return sessionDropDuration;
    }

    public boolean isDatabaseEncryptionEnabled() {
        return databaseEncryptionEnabled;
    }

    public boolean isEventCollectingDisabled() {
        // Unboxes the field's current value. The field starts as false, so collection counts as
        // enabled until something sets it.
        return eventCollectingDisabled.getValue();
    }

    public void pauseEventCollection() {
        // The flag is written before the debug line is logged. Calling pause twice just writes
        // true again.
        eventCollectingDisabled.setValue(true, SELECTION_PAUSE_RESUME);
        logger.debug("Paused event collection");
    }

    public void resumeEventCollection() {
        eventCollectingDisabled.setValue(false, SELECTION_PAUSE_RESUME);
        logger.debug("Resumed event collection");
    }

    public void setAPMConfig(AppConnectAPMConfig apmConfig) {
        this.apmConfig = apmConfig;
    }

    public void setAppConnectAutoCaptureConfig(AppConnectAutoCaptureConfig autoCollectConfig) {
        this.autoCollectConfig = autoCollectConfig;
    }

    public void setAppConnectInboxConfig(AppConnectInboxConfig appConnectInboxConfig) {
        this.appConnectInboxConfig = appConnectInboxConfig;
    }

    public void setAppConnectSnapshotConfig(AppConnectSnapshotConfig appConnectSnapshotConfig) {
        this.appConnectSnapshotConfig = appConnectSnapshotConfig;
    }

    public void setDatabaseEncryptionKey(byte[] key) {
        this.databaseEncryptionKey = key;
    }

    public void setDatabaseEncryptionStatus(boolean enabled) {
        this.databaseEncryptionEnabled = enabled;
    }

    public void setEventCollectingDisabled(boolean disabled) {
        // Unlike pause and resume, this call passes no selector and logs nothing.
        eventCollectingDisabled.setValue(disabled);
    }

    /**
     * Sets the event storage limit; non-positive values are ignored.
     */
    public void setEventStorageLimit(int limit) {
        // Zero and negative limits are ignored without any log. For example,
        // setEventStorageLimit(-10) leaves the default of 5000 in place, while
        // setEventStorageLimit(200) replaces it.
        if (limit > 0) {
            this.eventStorageLimit = limit;
        }
    }

    /**
     * Sets the in-app messaging configuration.
     */
    public void setInAppMessagingConfig(AppConnectInAppMessagingConfig inAppMessagingConfig) {
        this.inAppMessagingConfig = inAppMessagingConfig;
    }

    public void setNetworkConfig(AppConnectNetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    /**
     * Sets the notification configuration.
     */
    public void setNotificationConfig(AppConnectNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    /**
     * Sets the screen tracking configuration.
     */
    public void setScreenTrackingConfig(AppConnectScreenTrackingConfig screenTrackingConfig) {
        this.screenTrackingConfig = screenTrackingConfig;
    }

    public void setSessionDropDuration(int sessionDropDuration) {
        // Zero is accepted, but negative values are dropped silently and nothing is logged. The
        // default is 15 * 1000 = 15000, so setSessionDropDuration(-1) keeps 15000.
        if (sessionDropDuration >= 0) {
            this.sessionDropDuration = sessionDropDuration;
            logger.debug("Session drop duration updated to " + sessionDropDuration);
        }
    }
}
