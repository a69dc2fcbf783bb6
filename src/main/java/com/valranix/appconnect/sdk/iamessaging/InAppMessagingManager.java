/*
 * Runs in-app messaging for one SDK instance by fetching messages from the messaging service,
 * turning them into controllers, and showing them when their trigger events occur. A fetch is
 * enqueued with an InAppMessagesFetchCallback bound to this manager, either on session start or
 * when availability turns on. updateInAppMessages replaces the shared controllers map and
 * subscribes one event subscriber to every trigger event name. A matching event schedules an
 * InAppDisplayTask on the main looper after the trigger's delay. showInAppMessage chooses between
 * native display, full-screen custom content and a top or bottom banner, and display outcomes come
 * back through onMessageDisplaySuccess or onMessageDisplayFailed, which update the controller
 * looked up by message id.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.app.Activity;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.session.SessionStateSubscriber;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.callbacks.AppConnectStoreFileCallBack;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.MainLooperDelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.UrlUtils;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One instance plays several roles: client facade, session subscriber, broadcast subscriber,
 * display listener, fetch-complete callback and display callback. Collaborators are therefore
 * handed this same object and share its controllers map.
 */
class InAppMessagingManager implements InAppMessagingClient, SessionStateSubscriber, InAppMessagingBroadcastSubscriber, InAppMessageDisplayListener, Callback<Boolean>, OnInAppMessageDisplayCallback {

    final DefaultInAppDependencies components;

    final DefaultInAppMessageTracker broadcaster;

    final AppConnectDeviceManager deviceManager;

    /**
     * Holds downloaded custom content in the in-app cache directory. hasFile on a URL's file name
     * decides both whether a download is needed and whether custom content can be shown.
     */
    final InAppFileStore fileStore;

    /**
     * Stays null until the app sets a listener; the getter returns whatever was last set.
     */
    private InAppMessageButtonClickListener buttonClickListener;

    /**
     * In-app messages and their respective controllers
     */
    Map<String, InAppMessageController> controllers;

    final SubscriptionManager<InAppMessageContent> messageSubscriptions;

    /**
     * A single shared instance is passed to both subscribeToEvents and unsubscribeFromEvents, so
     * one unsubscribe call removes every trigger registration at once.
     */
    private final Subscriber<Event> eventSubscriber = new ProcessorState() {

        @Override
        public void onNext(Event event) {

            // Check each in-app controller for triggers of this event
            for (InAppMessageController controller : controllers.values()) {

                // Find all eligible triggers for this event
                LinkedList<CollectedInfoContract> triggers = controller.collectForEvent(event);

                // Loop over each trigger
                for (CollectedInfoContract trigger : triggers) {

                    // Trigger the in-app
                    InAppMessage message = controller.getMessage();

                    components.getLogger().debug(StringBuilderFactory.create("In App Message with id ")
                            .append(message.getInappMessageId())
                            .append(" is triggered. Scheduled to be delivered in ")
                            .append(trigger.getDelay())
                            .append("ms.")
                            .toString());

                    // Trigger the in-app after the given delay
                    new MainLooperDelayedTaskExecutor()
                            .run(new InAppDisplayTask(this, controller, message, event), TimeUnit.SECONDS.toMillis(trigger.getDelay()));
                }
            }
        }
    };

    /**
     * The event subscriber, through which scheduled display tasks reach this manager.
     */
    abstract class ProcessorState implements Subscriber<Event> {
        /**
         * Gives code that receives only the event subscriber, such as InAppDisplayTask, a path
         * back to the enclosing manager.
         */
        final InAppMessagingManager manager = InAppMessagingManager.this;
    }

    InAppMessagingManager(DefaultInAppDependencies components) {

        this.components = components;

        messageSubscriptions = new SubscriptionManager<>();

        this.broadcaster = components.getEventTracker();
        this.deviceManager = components.getDeviceManager();
        this.fileStore = new InAppFileStore(components.getInAppCacheDirectory(), components
                .getLogger());
        // Starting with an empty map keeps the event loop and the id lookups working before the
        // first fetch completes.
        this.controllers = Collections.emptyMap();
        // This is checked only once, at construction; later flips of the flag are handled by the
        // AvailabilitySubscriber registered below.
        if (components.getConfig().getInAppMessagingConfig().isEnabled()) {
            components.getSessionStateController().subscribeSessionStateChanges(this);
        }

        // Subscribe to in-app availability flag changes
        components.getConfig().getInAppMessagingConfig().subscribeOnAvailability(new AvailabilitySubscriber(this, components));

        // Subscribe to device language changes
        deviceManager.subscribeLanguageChanges(new InAppMessageListSubscriber(this));
    }

    @Override
    public String getCurrentSessionId() {
        // Returns null while no session has started.
        final ClientSession clientSession = this.components.getSessionStateController().getStartedClientSession();
        if (clientSession != null) {
            return clientSession.getSessionId();
        }

        return null;
    }

    @Override
    public InAppMessagingBroadcastSubscriber getInAppMessagingBroadcast() {
        return this;
    }

    @Override
    public InAppMessageButtonClickListener getOnInAppMessageButtonClickListener() {
        return buttonClickListener;
    }

    @Override
    public void onMessageDisplayFailed(String messageId) {
        // Find the controller of the in-app message.
        InAppMessageController controller = controllers.get(messageId);

        // The id may be missing, for example if the map was replaced between scheduling and
        // display. The failure is then logged and ignored.
        if (controller == null) {
            components
                    .getLogger()
                    .error("InAppMessage display failed but controller not found. ID: " + messageId);
            return;
        }

        // Mark this message to be not displayed afterwards
        controller.markWillNotDisplay();
    }

    @Override
    public void onMessageDisplaySuccess(String messageId) {
        // Find the controller of the in-app message.
        InAppMessageController controller = controllers.get(messageId);

        if (controller == null) {
            components
                    .getLogger()
                    .error("InAppMessage displayed but controller not found. ID: " + messageId);
            return;
        }

        // Indicate the in-app has been displayed to the user
        controller.storeDisplayedRecord();
    }

    @Override
    public void onSessionExpired(ClientSession session) {
        components.getLogger().debug("Cleaning up the in-app storage and respective local " +
                "variables for the expired session", session);
        // Only the controllers are dropped; the event subscription stays registered. Later events
        // therefore iterate an empty map and schedule nothing until new messages arrive.
        this.controllers = Collections.emptyMap();
    }

    @Override
    public void onSessionStart(ClientSession session) {
        // Sends the same request as fetchInAppMessages but is gated on the enabled flag, because
        // this callback can also be reached through the availability subscription.
        if (components.getConfig().getInAppMessagingConfig().isEnabled()) {
            final ClientSession clientSession = this.components.getSessionStateController().getStartedClientSession();
            components.getMessagingService()
                    .getInAppMessages(
                            deviceManager.getDevice().getDeviceId(),
                            clientSession == null ? null : clientSession.getSessionId(),
                            2500,
                            0)
                    .enqueue(new InAppMessagesFetchCallback(this, components.getLogger()));
        }
    }

    /**
     * A failed session start needs no action here.
     */
    @Override
    public void onSessionStartFailed() {

    }

    @Override
    public void setOnInAppMessageButtonClickListener(InAppMessageButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void subscribe(Subscriber<InAppMessageBroadcastModel> subscriber) {
        broadcaster.addSubscriber(subscriber);
    }

    /**
     * Subscribe to in-app messages
     */
    @Override
    public void subscribeToMessages(Subscriber<InAppMessageContent> subscriber) {
        messageSubscriptions.subscribe(subscriber);
    }

    @Override
    public void unsubscribe(Subscriber<InAppMessageBroadcastModel> subscriber) {
        broadcaster.removeSubscriber(subscriber);
    }

    /**
     * Unsubscribe from in-app messages
     */
    @Override
    public void unsubscribeFromMessages(Subscriber<InAppMessageContent> subscriber) {
        messageSubscriptions.unSubscribe(subscriber);
    }

    /**
     * Resolves each message's custom content for the current device language and drops messages
     * with no match, so the result is never longer than the input. A null or empty input yields an
     * immutable empty list.
     */
    static List<InAppMessageCustomContent> mapCustomContents(InAppMessagingManager manager, final List<InAppMessage> messages) {

        List<InAppMessageCustomContent> toRet;

        if (CollectionUtil.isEmpty(messages)) {
            toRet = Collections.emptyList();
        } else {

            toRet = new ArrayList<>(messages.size());

            for (InAppMessage inAppMessage : messages) {
                final InAppMessageCustomContent customContent = InAppContentResolver.resolveCustomContent(inAppMessage, manager.deviceManager.getLanguage());
                if (customContent != null) {
                    toRet.add(customContent);
                }
            }
        }
        return toRet;
    }

    /**
     * Replace active in-app messages with given ones
     */
    static void updateInAppMessages(InAppMessagingManager m, final List<InAppMessage> messages) {
        // Quit and unregister triggers if there are no active in-apps
        if (CollectionUtil.isEmpty(messages)) {
            m.controllers = Collections.emptyMap();
            m.components.getCore().unsubscribeFromEvents(m.eventSubscriber);
            return;
        }

        // Create in-app message controllers
        m.controllers = InAppMessageController.createControllers(
                messages,
                ApplicationContextProvider.getInstance(),
                m,
                m.components.getCustomerManager(),
                m.deviceManager,
                m.components.getConfig().getInstanceId(),
                m.components.getLogger()
        );

        // Register existing in-app message event triggers
        AppConnectCore core = m.components.getCore();
        // The size is only an initial capacity; messages with several triggers grow the list.
        // Shared names are kept as duplicates, for example two messages triggered by "open" give
        // ["open", "open"].
        ArrayList<String> eventNames = new ArrayList<>(messages.size());
        for (InAppMessage message : messages) {
            for (InAppMessageTrigger trigger : message.getTriggers()) {
                eventNames.add(trigger.getEventName());
            }
        }
        // The eventNames list is built from every message's triggers.
        core.subscribeToEvents(m.eventSubscriber, eventNames);
    }

    /**
     * The flag is ignored: completion always tracks the fetch with the current first-open state
     * and the last visible view.
     */
    @Override
    public void onComplete(Boolean customResourcesFound) {
        // Track messages fetched
        this.broadcaster.trackMessagesFetched(ApplicationContextProvider.getInstance(), components.isFirstOpenTriggered(), components.getLastVisibleViewId(), components.getLastVisibleViewLabel());
    }

    /**
     * Cleans up expired stored content for the given messages, then makes sure every HTML custom
     * content file is stored. When notifyIfFound is true, the fetch is tracked once content is
     * either found or downloaded.
     */
    static void downloadCustomContents(final InAppMessagingManager manager, final List<InAppMessage> inAppMessages, final boolean notifyIfFound) {

        manager.fileStore.getTopRecords(new ExpiredContentCleanupCallback(manager, inAppMessages), -1);

        final List<InAppMessageCustomContent> customContents = mapCustomContents(manager, inAppMessages);

        // With no custom content there is nothing to wait for, so the fetch is tracked
        // immediately, but only when notifyIfFound is true.
        if (customContents.isEmpty()) {
            manager.components.getLogger().verbose("Custom inapp content not found");
            if (notifyIfFound) {
                // Track messages fetched
                manager.broadcaster.trackMessagesFetched(ApplicationContextProvider.getInstance(), manager.components.isFirstOpenTriggered(), manager.components.getLastVisibleViewId(), manager.components.getLastVisibleViewLabel());
            }
        } else {

            // The callback is sized to the number of contents, and each content reports to it at
            // most once. This happens either through the download callback or through a direct
            // onComplete below. For example, 3 contents with 1 needing a download give two direct
            // completions now, and the third is left to the store callback.
            ContentDownloadCallback downloadCallback = new ContentDownloadCallback(manager, customContents.size());

            for (InAppMessageCustomContent content : customContents) {
                if (content == null) {
                    continue;
                }

                final String url = content.getUrl();
                boolean isHtml = UrlUtils.isHtml(url);
                final String fileName = UrlUtils.getFileNameFromUrl(url);
                boolean hasRecord = fileName != null && manager.fileStore.hasFile(fileName);
                // Only HTML content that is not yet stored is requested. Non-HTML URLs, and files
                // already present, count as found without a request.
                boolean isDownloadCallNeeded = isHtml && !hasRecord;

                if (isDownloadCallNeeded) {
                    // Request the resource from server
                    manager.components
                            .getMessagingService()
                            .getInAppMessageContent(url)
                            .enqueue(new AppConnectStoreFileCallBack(manager.fileStore, notifyIfFound ? downloadCallback.asCallback() : null, new InAppFileValidationRule(), manager.components.getLogger()));

                    manager.components.getLogger().verbose(String.format("Custom inapp content should be download. Request sent" +
                            "isHtml:%s hasRecord:%s %s", isHtml, hasRecord, url));
                } else {
                    if (notifyIfFound) {
                        // Notify the callback that the download is finished
                        downloadCallback.onComplete(true);
                    }

                    manager.components.getLogger().verbose(String.format("Custom inapp content found but " +
                            "wont download. isHtml:%s hasRecord:%s %s", isHtml, hasRecord, url));
                }
            }
        }
    }

    /**
     * Native contents take precedence. Custom web content is used only when a message has no
     * native contents, and a message with neither is skipped without marking the controller.
     */
    static void showInAppMessage(final InAppMessagingManager manager, final InAppMessageController controller, final InAppMessage inAppMessage, final String sessionId) {

        ScreenTrackerClient tracker = manager.components.getScreenTracker();

        Logger logger = manager.components.getLogger();

        // Messages without native content are shown from their custom content
        if (CollectionUtil.isEmpty(inAppMessage.getContents())) {
            // Do nothing if there are no custom contents
            if (CollectionUtil.isEmpty(inAppMessage.getCustomContents())) {
                return;
            }

            Logger l = manager.components.getLogger();
            final InAppMessageCustomContent content = InAppContentResolver.resolveCustomContent(inAppMessage, manager.deviceManager.getLanguage());

            // Stays true only if localized custom content resolves and its file name is non-empty
            // and present in the file store. Otherwise the message is marked not to display.
            boolean withoutZipAndCss = true;
            if (content != null) {
                final String location = content.getUrl();
                final String filename = UrlUtils.getFileNameFromUrl(location);
                if (TextUtils.isEmpty(filename)) {
                    l.error("InAppMessageCustomContent filename is empty");
                    withoutZipAndCss = false;
                } else if (!manager.fileStore.hasFile(filename)) {
                    l.error("InAppMessageCustomContent file is not found. Filename: " + filename);
                    withoutZipAndCss = false;
                }
            } else {
                withoutZipAndCss = false;
            }

            if (!withoutZipAndCss) {
                manager.components
                        .getLogger()
                        .error("Localized custom content not found. skipping to display inapp");
                controller.markWillNotDisplay();
                return;
            }

            // Custom content needs a WebView; without one, the message is marked so that it is not
            // retried.
            if (!manager.components.getFeatureChecker().hasWebView()) {
                manager.components
                        .getLogger()
                        .error("WebView not supported on this device, skipping custom in-app");
                controller.markWillNotDisplay();
                return;
            }

            final InAppMessageCustomContent localizedContent = InAppContentResolver.resolveCustomContent(inAppMessage, manager.deviceManager.getLanguage());
            // The content's location picks the display mode. "FULLSCREEN" starts a custom
            // activity, "TOP" or "BOTTOM" uses the banner display, and any other value, including
            // null, marks the message as not to be displayed.
            final String relation = localizedContent == null ? null : localizedContent.getLocation();

            if ("FULLSCREEN".equals(relation)) {
                AppConnectConfig config = manager.components.getConfig();
                manager.deviceManager.getLanguage();
                Logger displayLogger = manager.components.getLogger();
                Activity currentActivity = tracker.getCurrentActivity();
                // Without a foreground activity, the failure is routed through the instance found
                // in the registry by instance id, which ends in markWillNotDisplay. If no instance
                // is registered, nothing is marked.
                if (currentActivity == null) {
                    displayLogger.error("Current activity is null, cannot display in-app message.");
                    AppConnect appConnect = AppConnectInstanceRegistry.getRegistry().get(config.getInstanceId());
                    if (appConnect != null) {
                        displayLogger.debug("Notifying in-app message display failed");
                        ((InAppMessagingManager) appConnect.getInAppMessaging()).onMessageDisplayFailed(inAppMessage.getInappMessageId());
                    }
                } else {
                    currentActivity.startActivity(InAppMessageCustomActivity.newIntent(config.getInstanceId(),
                            currentActivity, inAppMessage, sessionId));
                }
            } else if ("TOP".equals(relation) || "BOTTOM".equals(relation)) {
                InAppBannerDisplay bannerDisplay = manager.components.getInAppBannerDisplay();
                AppConnectConfig config = manager.components.getConfig();
                String language = manager.deviceManager.getLanguage();
                Logger displayLogger = manager.components.getLogger();
                Activity currentActivity = tracker.getCurrentActivity();
                // This repeats the full-screen path's handling of a missing activity, so a banner
                // also ends in onMessageDisplayFailed when nothing is in the foreground.
                if (currentActivity == null) {
                    displayLogger.error("Current activity is null, cannot display in-app message.");
                    AppConnect appConnect = AppConnectInstanceRegistry.getRegistry().get(config.getInstanceId());
                    if (appConnect != null) {
                        displayLogger.debug("Notifying in-app message display failed");
                        ((InAppMessagingManager) appConnect.getInAppMessaging()).onMessageDisplayFailed(inAppMessage.getInappMessageId());
                    }
                } else {
                    // Displays the banner over the current activity in the device language, and
                    // passes this manager to the banner display.
                    bannerDisplay.display(
                            currentActivity,
                            inAppMessage,
                            sessionId,
                            config,
                            language,
                            manager,
                            displayLogger);
                }
            } else {
                controller.markWillNotDisplay();
                logger.error("Unknown location type. Inapp skipped.");
            }
        } else {
            // Show the in-app message natively
            AppConnectConfig config = manager.components.getConfig();
            manager.deviceManager.getLanguage();
            Logger displayLogger = manager.components.getLogger();
            // Native display needs a foreground activity as well; the missing-activity path is the
            // same as for custom content.
            Activity currentActivity = tracker.getCurrentActivity();
            if (currentActivity == null) {
                displayLogger.error("Current activity is null, cannot display in-app message.");
                AppConnect appConnect = AppConnectInstanceRegistry.getRegistry().get(config.getInstanceId());
                if (appConnect != null) {
                    displayLogger.debug("Notifying in-app message display failed");
                    ((InAppMessagingManager) appConnect.getInAppMessaging()).onMessageDisplayFailed(inAppMessage.getInappMessageId());
                }
            } else {
                // The instance id is passed so the launched activity can be tied back to this SDK
                // instance.
                currentActivity.startActivity(
                        InAppMessageActivity.newIntent(
                                currentActivity,
                                inAppMessage,
                                sessionId,
                                config.getInstanceId()));
            }
        }
    }

    /**
     * Sends the same request as onSessionStart but skips the enabled check, because callers decide
     * availability. With no started session, the session id is sent as null.
     */
    static void fetchInAppMessages(InAppMessagingManager m) {

        final ClientSession clientSession = m.components.getSessionStateController().getStartedClientSession();
        m.components
                .getMessagingService()
                .getInAppMessages(
                        m.deviceManager.getDevice().getDeviceId(),
                        clientSession == null ? null : clientSession.getSessionId(),
                        2500,
                        0)
                .enqueue(new InAppMessagesFetchCallback(m, m.components.getLogger()));
    }

    /**
     * Leaves the same state as updateInAppMessages with an empty list: no controllers and no event
     * triggers.
     */
    static void clearInAppMessages(InAppMessagingManager m) {
        m.controllers = Collections.emptyMap();
        m.components.getCore().unsubscribeFromEvents(m.eventSubscriber);
    }

}
