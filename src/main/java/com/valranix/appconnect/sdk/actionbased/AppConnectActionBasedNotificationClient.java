/*
 * Runs the action based message flow for one SDK instance. Each session start fetches the device's
 * messages over the network. The reply and every subscribed event go to a single-thread executor,
 * where updateMessages and handleEvent run one after another and wait on database and job
 * scheduler callbacks through BlockingCallback. Before it creates a uniquely named, tagged job and
 * stores its info, scheduling checks the send count, the delay and clashes against the stored job
 * infos. When a job fires, displayPushMessage loads the stored message, picks the localized
 * content and shows it.
 */
package com.valranix.appconnect.sdk.actionbased;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.analytics.session.SessionStateSubscriber;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.goal.GoalPayloadItem;
import com.valranix.appconnect.sdk.iamessaging.InAppTrigger;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.network.callbacks.AppConnectCallBack;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.network.models.PushNotificationButton;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobScheduler;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobSchedulerProvider;
import com.valranix.appconnect.sdk.scheduler.Job;
import com.valranix.appconnect.sdk.util.AppConnectPushNotificationDisplayer;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.Converter;
import com.valranix.appconnect.sdk.util.StringToBase64GZIPConverter;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Default implementation of {@link ActionBasedNotificationClient}. On each session start it fetches
 * the action based messages of the device, stores them and listens to their trigger and
 * cancellation events. A trigger event schedules a display job by the rules of
 * {@link ActionBasedMessageScheduler}; every scheduled job is stored, so it counts as a send for
 * the send count and clash rules. A cancellation event cancels the jobs of the message that have
 * not been displayed yet.
 */
public class AppConnectActionBasedNotificationClient
    implements ActionBasedNotificationClient, SessionStateSubscriber {

    /**
     * Source the notifications are displayed with; the inbox type of action based messages.
     */
    private static final String SOURCE = "ACTION-BASED-MESSAGE";

    /**
     * Starts both the unique work name of each job and the tag shared by all jobs of one message;
     * for push id p1, e.g. "ActionBasedNotification.p1.1000" and "ActionBasedNotification.p1."
     * followed by the instance id.
     */
    private static final String JOB_NAME_PREFIX = "ActionBasedNotification.";

    private final ActionBasedNotificationDBI database;

    private final AppConnectCore core;

    private final CurrentTimeProvider currentTimeProvider;

    private final Logger logger;

    private final ActionBasedMessageScheduler scheduler;

    private final AppConnectPushNotificationDisplayer notificationDisplayer =
        new AppConnectPushNotificationDisplayer();

    /**
     * Handles fetched messages and events one at a time, so each trigger sees the jobs stored by
     * the ones before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Messages of the current session whose events are listened to.
     */
    private volatile List<ActionBasedMessage> messages = Collections.emptyList();

    /**
     * Only posts the event to the executor, so the thread delivering events never waits on the
     * database and scheduler calls in handleEvent.
     */
    private final Subscriber<Event> eventSubscriber = new Subscriber<Event>() {
        @Override
        public void onNext(final Event event) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleEvent(event);
                }
            });
        }
    };

    public AppConnectActionBasedNotificationClient(
        final AppConnectDBI dbi,
        final AppConnectSessionStateController sessionStateController,
        final AppConnectCore core,
        final CurrentTimeProvider currentTimeProvider,
        final Logger logger
    ) {
        // Only the action based part of the database is kept.
        this.database = dbi.getActionBasedNotificationDB();
        this.core = core;
        this.currentTimeProvider = currentTimeProvider;
        this.logger = logger;
        // The scheduler logs through the same logger under its own tag.
        this.scheduler = new ActionBasedMessageScheduler(
            new ConnectTaggedLog(logger, "ActionBasedMessageScheduler"));

        // A session that has already started fetches the messages at once.
        sessionStateController.subscribeSessionStateChanges(this, true);
    }

    @Override
    public void onSessionStart(final ClientSession clientSession) {
        // The service is looked up on every session start, and the request is keyed by the device
        // id.
        AppConnectServiceProvider.getInstance(core.getAppConnectConfig(), logger)
            .getActionBasedService()
            .getActionBasedPushMessages(core.getDeviceManager().getDevice().getDeviceId())
            .enqueue(new AppConnectCallBack<ActionBasedMessageResponse>(logger) {
                @Override
                protected void onResponse(final ActionBasedMessageResponse response) {
                    // Read on the callback thread, then handed to the executor so that storing and
                    // resubscribing run in order with the event handling already queued.
                    final List<ActionBasedMessage> fetched = response.getActionBasedMessages();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A null list becomes empty, which replaces the stored messages with
                            // none and leaves no event subscribed.
                            updateMessages(fetched == null
                                ? Collections.<ActionBasedMessage>emptyList() : fetched);
                        }
                    });
                }

                @Override
                protected void onErrorResponse(final AppConnectNetworkConnectionError error) {
                    // Fetch failures are only logged, so the messages and subscriptions from
                    // before stay in effect.
                    logger.error("Failed to fetch action based messages", error);
                }

                @Override
                protected void onErrorResponse(final AppConnectServerError error) {
                    logger.error("Failed to fetch action based messages", error);
                }
            });
    }

    @Override
    public void onSessionExpired(final ClientSession clientSession) {
        // The messages stay active until the next session replaces them.
    }

    @Override
    public void onSessionStartFailed() {
        // Nothing is fetched without a session.
    }

    /**
     * Stores the fetched messages in place of the old ones and listens to their events.
     */
    private void updateMessages(@NonNull final List<ActionBasedMessage> fetched) {
        logger.debug("Fetched " + fetched.size() + " action based message(s)");
        try {
            // Blocks the executor thread until the database answers, so events queued after this
            // task are handled against the replaced messages.
            final BlockingCallback<Boolean> stored = new BlockingCallback<>();
            database.replaceMessages(fetched, stored);
            // A false or null answer is only logged; the fetched list still becomes active below.
            if (!Boolean.TRUE.equals(stored.await())) {
                logger.error("Could not store action based messages");
            }
        } catch (InterruptedException e) {
            logger.error("Interrupted while storing action based messages", e);
            // An interruption leaves the old list and its subscriptions untouched.
            return;
        }

        messages = fetched;
        // Dropping the old subscription first keeps events of messages that are no longer fetched
        // from reaching handleEvent.
        core.unsubscribeFromEvents(eventSubscriber);

        // Names are not deduplicated, so two messages triggered by the same event add that name
        // twice.
        final List<String> eventNames = new ArrayList<>();
        for (final ActionBasedMessage message : fetched) {
            addEventNames(eventNames, message.getTriggerEvent());
            addEventNames(eventNames, message.getCancellationEvents());
        }
        // With no names nothing is subscribed, and handleEvent stays idle until a later fetch.
        if (!eventNames.isEmpty()) {
            core.subscribeToEvents(eventSubscriber, eventNames);
        }
    }

    private static void addEventNames(final List<String> eventNames,
                                      final List<InAppMessageTrigger> triggers) {
        // A message without triggers or cancellation events adds nothing.
        if (triggers != null) {
            for (final InAppMessageTrigger trigger : triggers) {
                eventNames.add(trigger.getEventName());
            }
        }
    }

    private static boolean hasEvent(final List<InAppMessageTrigger> triggers,
                                    final Event event) {
        if (triggers != null) {
            for (final InAppMessageTrigger trigger : triggers) {
                // Both the name and the trigger's conditions must match, and one matching trigger
                // in the list is enough.
                if (event.getEventName().equals(trigger.getEventName())
                    && InAppTrigger.areConditionsMet(trigger, event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A cancellation event of a message cancels it; otherwise a trigger event schedules it. An
     * event counts only when its name matches and the trigger's conditions hold for it.
     */
    private void handleEvent(final Event event) {
        // Each message is checked on its own, so one event can cancel one message and schedule
        // another. When the same event is both a cancellation and a trigger of one message,
        // cancellation wins.
        for (final ActionBasedMessage message : messages) {
            try {
                if (hasEvent(message.getCancellationEvents(), event)) {
                    cancel(message);
                } else if (hasEvent(message.getTriggerEvent(), event)) {
                    schedule(message);
                }
            } catch (InterruptedException e) {
                logger.error("Interrupted while handling event " + event.getEventName(), e);
                // An interruption ends the loop, so later messages in the list are not checked for
                // this event.
                return;
            }
        }
    }

    private void schedule(final ActionBasedMessage message) throws InterruptedException {
        final String pushId = message.getPushId();
        // The jobs stored earlier for this message, displayed ones included, feed both the send
        // count check and the clash check.
        final List<ActionBasedJobInfo> jobInfos = getJobInfos(pushId);

        if (ActionBasedMessageScheduler.isMaxSendCountReached(scheduler, message, jobInfos)) {
            return;
        }

        // Long.MIN_VALUE from the scheduler means this trigger gets no job.
        final long delayMillis = scheduler.calculateDelayMillis(currentTimeProvider, message);
        if (delayMillis == Long.MIN_VALUE) {
            return;
        }

        // An absolute display time: e.g. now 10000 plus a delay of 1500 gives 11500, which is
        // stored and compared against other jobs.
        final long plannedTime = currentTimeProvider.getTimeInMillis() + delayMillis;
        if (ActionBasedMessageScheduler.isClashingWithExistingMessage(
            scheduler, message, jobInfos, plannedTime)) {
            return;
        }

        // The rules give the delay in milliseconds, the scheduler takes seconds.
        final Job job = new Job.Builder()
            .setService(AppConnectActionBasedNotificationDisplayerJob.class)
            .setExtras(AppConnectActionBasedNotificationDisplayerJob.createInputData(pushId))
            .setUniqueWorkName(JOB_NAME_PREFIX + pushId + "." + plannedTime)
            .setTags(Collections.singletonList(getTag(pushId)))
            .setInitialDelay(TimeUnit.MILLISECONDS.toSeconds(delayMillis))
            .build();

        // The job's unique name holds the push id and the planned time, so two triggers of the
        // same message at different times become separate jobs. Its initial delay is cut to whole
        // seconds, e.g. 1500 ms becomes 1 s, while the stored planned time keeps the milliseconds.
        final BlockingCallback<UUID> scheduled = new BlockingCallback<>();
        getJobScheduler().schedule(job, scheduled);
        final UUID jobId = scheduled.await();
        // Without a job id nothing is stored, so a failed schedule does not count as a send.
        if (jobId == null) {
            logger.error("Could not schedule action based push", pushId);
            return;
        }

        final BlockingCallback<Boolean> stored = new BlockingCallback<>();
        // Stored only after the scheduler returns its id, which later serves as the key for
        // removing this job info.
        database.addJobInfo(new ActionBasedJobInfo(jobId.toString(), pushId, plannedTime), stored);
        // The store result is not checked; the wait only keeps the next event from reading job
        // infos before this one is written.
        stored.await();

        logger.debug(StringBuilderFactory.create("Action based push (id:")
            .append(pushId)
            .append(") is scheduled to be displayed in ")
            .append(delayMillis)
            .append("ms.")
            .toString());
    }

    /**
     * Cancels the jobs of the message; the ones not displayed yet no longer count as sends.
     */
    private void cancel(final ActionBasedMessage message) throws InterruptedException {
        final String pushId = message.getPushId();
        // Cancels every job tagged for this message in this instance, whether pending or not.
        getJobScheduler().cancelByTag(getTag(pushId));

        final long now = currentTimeProvider.getTimeInMillis();
        for (final ActionBasedJobInfo jobInfo : getJobInfos(pushId)) {
            // Only infos with a future display time are removed; e.g. at now 5000, a job planned
            // for 4000 stays counted and one planned for 9000 is deleted.
            if (jobInfo.getScheduledDisplayTimeInMillis() > now) {
                final BlockingCallback<Boolean> removed = new BlockingCallback<>();
                database.removeJobInfo(jobInfo.getJobId(), removed);
                removed.await();
            }
        }

        logger.debug("Action based push (id:" + pushId + ") is cancelled.");
    }

    @NonNull
    private List<ActionBasedJobInfo> getJobInfos(final String pushId) throws InterruptedException {
        final BlockingCallback<List<ActionBasedJobInfo>> jobInfos = new BlockingCallback<>();
        database.getJobInfos(pushId, jobInfos);
        final List<ActionBasedJobInfo> result = jobInfos.await();
        // A null answer counts as no jobs.
        return result == null ? Collections.<ActionBasedJobInfo>emptyList() : result;
    }

    private String getInstanceId() {
        return core.getAppConnectConfig().getInstanceId();
    }

    private AppConnectJobScheduler getJobScheduler() {
        return AppConnectJobSchedulerProvider.getJobScheduler(getInstanceId());
    }

    private String getTag(final String pushId) {
        // The instance id in the tag keeps cancellation from reaching jobs of another SDK instance
        // with the same push id.
        return JOB_NAME_PREFIX + pushId + "." + getInstanceId();
    }

    @Override
    public void displayPushMessage(final String notificationId, final String jobId) {
        // Runs on the caller's thread, not on the executor, and blocks it while the message loads.
        final ActionBasedMessage message;
        try {
            final BlockingCallback<ActionBasedMessage> stored = new BlockingCallback<>();
            database.getMessage(notificationId, stored);
            message = stored.await();
        } catch (InterruptedException e) {
            logger.error("Interrupted while loading action based push " + notificationId, e);
            return;
        }

        // The message is gone once a later fetch has replaced the stored list without it, and the
        // job then displays nothing.
        if (message == null) {
            logger.debug("Action based push (id:" + notificationId + ") is no longer active. Job: "
                + jobId);
            return;
        }

        // Content is picked by the device's language at display time, not at scheduling time.
        final ActionBasedNotificationContent content =
            scheduler.getLocalizedContent(message, core.getDeviceManager().getLanguage());
        // No content for the message and language means nothing is shown.
        if (content == null) {
            return;
        }

        logger.debug("Displaying action based push (id:" + notificationId + "). Job: " + jobId);
        notificationDisplayer.displayNotification(toPushNotification(message, content), SOURCE,
            getInstanceId());
    }

    private PushNotification toPushNotification(final ActionBasedMessage message,
                                                final ActionBasedNotificationContent content) {
        // Title, text, action, media and parameters come from the localized content; the push id
        // and the sound come from the message itself.
        final PushNotification.Builder builder =
            new PushNotification.Builder(content.getTitle(), content.getText())
                .setPushId(message.getPushId())
                .setActionType(content.getActionType())
                .setActionTargetUrl(content.getActionTargetUrl())
                .setMediaUrl(content.getImageUrl())
                .setSound(message.getSound())
                .setAttributes(content.getParameters());

        // Buttons are copied only when enabled; otherwise the builder's buttons stay unset.
        if (content.isButtonsEnabled()) {
            builder.setButtons(CollectionUtil.convert(content.getButtons(),
                new Converter<ActionBasedNotificationButtonContent, PushNotificationButton>() {
                    @Override
                    public PushNotificationButton convert(
                        final ActionBasedNotificationButtonContent button) {
                        return new PushNotificationButton.Builder()
                            .setButtonId(button.getButtonId())
                            .setText(button.getText())
                            .setAction(button.getAction())
                            .setActionURI(button.getActionURI())
                            .build();
                    }
                }));
        }

        // Conversion rules travel as JSON, gzipped and Base64-encoded into one string.
        final List<GoalPayloadItem> conversionRules = message.getCnrules();
        if (conversionRules != null) {
            final String conversionRulesJson = AppConnectJsonConverter.getInstance()
                .toJson(conversionRules.toArray(new GoalPayloadItem[0]));
            // A null JSON result skips the encoding; a null or empty encoding is logged, and the
            // rules are left off the notification.
            final String conversionRulesString = conversionRulesJson == null
                ? null : new StringToBase64GZIPConverter().convert(conversionRulesJson);
            if (TextUtils.isEmpty(conversionRulesString)) {
                logger.error("Could not convert conversion rules", conversionRules);
            } else {
                builder.setConversionRules(conversionRulesString);
            }
        }

        final ActionBasedMessageInboxConfig inboxConfig = message.getInboxConfig();
        if (inboxConfig != null) {
            // The store flag travels as the string "true" or "false".
            builder.setStore(String.valueOf(inboxConfig.isStore()));
            builder.setExpTime(inboxConfig.getExpirationTime());
        }

        return builder.build();
    }

    /**
     * Waits for the result of an asynchronous storage or scheduling call.
     */
    private static final class BlockingCallback<T> implements Callback<T> {

        /**
         * Counted down once, so every await after the first onComplete returns at once. The latch
         * also orders the write of result before its read.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        private T result;

        @Override
        public void onComplete(final T result) {
            // A later call would overwrite result but cannot close the latch again.
            this.result = result;
            latch.countDown();
        }

        /**
         * Blocks with no timeout until onComplete runs.
         */
        T await() throws InterruptedException {
            latch.await();
            return result;
        }
    }
}
