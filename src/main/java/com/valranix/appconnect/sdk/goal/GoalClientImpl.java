/*
 * Turns message conversion rules into goal achieved events in three stages. Push rules arrive
 * compressed on receipt and wait in memory until the push is opened or a button is clicked; a
 * dismiss discards them. In-app rules are taken as soon as a message is broadcast. Rules are
 * written to the Goal table on one single-thread executor, which also refreshes the core event
 * subscription so that only active conversion events are heard. When such an event arrives, its
 * active rules are deleted first, then one goal achieved event per distinct payload is collected
 * and dispatched.
 */
package com.valranix.appconnect.sdk.goal;

import androidx.annotation.NonNull;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.Attributes;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.db.GoalEntity;
import com.valranix.appconnect.sdk.goal.db.GoalDataDBI;
import com.valranix.appconnect.sdk.iamessaging.InAppMessageBroadcastModel;
import com.valranix.appconnect.sdk.iamessaging.InAppMessagingClient;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.network.MoshiProvider;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.push.PushNotificationSubscriber;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the conversion rules of opened pushes and read in-app messages in the Goal table until
 * they expire, listens to their conversion events, and when one is collected in time collects the
 * goal achieved event once per rule and drops the rule.
 */
class GoalClientImpl implements GoalClient, PushNotificationSubscriber,
        Subscriber<InAppMessageBroadcastModel> {

    /**
     * Attribute keys of the goal achieved event. The message ids are put in first and goalId last,
     * and the LinkedHashMap payload keeps that order.
     */
    private static final String ATTRIBUTE_GOAL_ID = "goalId";

    private static final String ATTRIBUTE_NOTIFICATION_ID = "notificationId";

    private static final String ATTRIBUTE_SCHEDULE_ID = "scheduleId";

    private static final String ATTRIBUTE_IN_APP_MESSAGE_ID = "inappMessageId";

    private final AppConnectCore core;

    /**
     * Every call on it is asynchronous with a callback. This class waits for each one through
     * BlockingCallback while on its executor.
     */
    private final GoalDataDBI goalDb;

    private final CurrentTimeProvider timeProvider;

    private final Logger logger;

    /**
     * The goal achieved attributes stored as a rule's payload.
     */
    private final JsonAdapter<Map<String, String>> payloadAdapter = MoshiProvider.getMoshi()
            .adapter(Types.newParameterizedType(Map.class, String.class, String.class));

    /**
     * Conversion rules of received pushes, by push and schedule id, until the push is opened or
     * dismissed.
     */
    private final Map<String, List<GoalPayloadItem>> receivedPushRules = new ConcurrentHashMap<>();

    /**
     * Stores rules and handles events one at a time, so each event sees the rules stored before
     * it and a dropped rule is not achieved twice.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Kept as one instance so updateConversionEventSubscription can unsubscribe it and subscribe
     * it again with a new list. The event name is read on the calling thread. The lookup runs
     * later on the executor, after any rule inserts already queued.
     */
    private final Subscriber<Event> conversionEventSubscriber = new Subscriber<Event>() {
        @Override
        public void onNext(final Event event) {
            final String eventName = event.getEventName();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    achieveGoals(eventName);
                }
            });
        }
    };

    GoalClientImpl(@NonNull final AppConnectCore core,
                   @NonNull final PushClient pushClient,
                   @NonNull final InAppMessagingClient inAppMessagingClient,
                   @NonNull final GoalDataDBI goalDb,
                   @NonNull final CurrentTimeProvider timeProvider,
                   @NonNull final Logger logger) {
        // Field initialisers, including the executor and receivedPushRules, run before this body,
        // and these fields are set before this object is handed to the subscriptions. A callback
        // that fires at once therefore finds everything ready.
        this.core = core;
        this.goalDb = goalDb;
        this.timeProvider = timeProvider;
        this.logger = logger;

        pushClient.subscribePushMessages(this);
        inAppMessagingClient.getInAppMessagingBroadcast().subscribe(this);

        // Listens to the conversion events of the rules stored in earlier runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                updateConversionEventSubscription();
            }
        });
    }

    @Override
    public void onPushMessageReceive(final PushNotification pushNotification, final String type) {
        // Push rules are only parsed and held in memory here. They reach the Goal table only if
        // the push is later opened or a button is clicked.
        final String conversionRules = pushNotification.getConversionRules();
        if (TextUtils.isEmpty(conversionRules)) {
            return;
        }

        final String json = new Base64GZIPToStringConverter().convert(conversionRules);
        // A null from the converter (bad Base64 or GZIP) and a null from JSON parsing share one
        // log-and-return branch.
        final GoalPayloadItem[] rules = json == null
                ? null : AppConnectJsonConverter.getInstance().fromJson(json, GoalPayloadItem[].class);
        if (rules == null) {
            logger.error("Could not read the conversion rules of push", pushNotification.getNotificationId());
            return;
        }

        // A second push with the same id and schedule id replaces the earlier rules. The map is in
        // memory only, so rules of a push that is received but never opened are not kept past the
        // process.
        receivedPushRules.put(buildPushKey(pushNotification.getNotificationId(), pushNotification.getScheduleId()),
                Arrays.asList(rules));
    }

    @Override
    public void onPushMessageOpen(final String pushId, final String scheduleId) {
        keepPushRules(pushId, scheduleId);
    }

    /**
     * A button click counts as an open, as it does for the inbox.
     */
    @Override
    public void onPushMessageButtonClick(final String pushId, final String scheduleId, final String buttonId) {
        keepPushRules(pushId, scheduleId);
    }

    @Override
    public void onPushMessageDismiss(final String pushId, final String scheduleId) {
        // Once dropped, a later open of the same push finds nothing and stores nothing.
        receivedPushRules.remove(buildPushKey(pushId, scheduleId));
    }

    /**
     * Keeps the conversion rules of a read in-app message.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onNext(final InAppMessageBroadcastModel inAppMessage) {
        final List<GoalPayloadItem> rules = inAppMessage.getConversionRules();
        if (rules == null || rules.isEmpty()) {
            return;
        }

        // The in-app message id serves both as the attribute value and as the message key of the
        // stored rows. Unlike pushes, there is no waiting stage.
        final Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(ATTRIBUTE_IN_APP_MESSAGE_ID, inAppMessage.getMessageId());
        storeRules(inAppMessage.getMessageId(), rules, attributes);
    }

    private void keepPushRules(final String pushId, final String scheduleId) {
        final String key = buildPushKey(pushId, scheduleId);
        // Using remove rather than get means an open followed by a button click, or two opens,
        // stores the rules only once: the second call finds null and returns.
        final List<GoalPayloadItem> rules = receivedPushRules.remove(key);
        if (rules == null) {
            return;
        }

        final Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(ATTRIBUTE_NOTIFICATION_ID, pushId);
        attributes.put(ATTRIBUTE_SCHEDULE_ID, scheduleId);
        storeRules(key, rules, attributes);
    }

    /**
     * Same id as the inbox builds for a push: the push id followed by the schedule id.
     */
    private static String buildPushKey(final String pushId, final String scheduleId) {
        // String.valueOf turns a null push id into the text "null", and a null schedule id adds
        // nothing. For example, push 42 with schedule s1 gives 42s1, and without a schedule just
        // 42.
        return String.valueOf(pushId) + (scheduleId == null ? "" : scheduleId);
    }

    /**
     * Stores each rule with its expiration, counted from now, and the goal achieved attributes
     * of the message as payload.
     */
    private void storeRules(final String messageKey,
                            final List<GoalPayloadItem> rules,
                            final Map<String, String> messageAttributes) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // One timestamp is used for the whole batch, so all rules of a message expire
                // relative to the same moment.
                final long nowInMillis = timeProvider.getTimeInMillis();
                try {
                    for (final GoalPayloadItem rule : rules) {
                        // A rule with no conversion event could never be matched, so it is logged
                        // and not stored.
                        if (TextUtils.isEmpty(rule.getConversionEvent())) {
                            logger.error("Conversion rule without conversion event", rule.getGoalId());
                            continue;
                        }

                        // A fresh copy is made per rule so each row gets its own goalId. For
                        // example, a push rule yields notificationId, scheduleId, goalId in that
                        // order.
                        final Map<String, String> payload = new LinkedHashMap<>(messageAttributes);
                        payload.put(ATTRIBUTE_GOAL_ID, rule.getGoalId());
                        // Example: expireInSeconds 3600 at now 1,000,000 ms gives 1,000,000 +
                        // 3,600,000 = 4,600,000 ms.
                        final Long expirationDate = rule.getExpireInSeconds() == null
                                ? null : nowInMillis + TimeUnit.SECONDS.toMillis(rule.getExpireInSeconds());

                        final BlockingCallback<Boolean> inserted = new BlockingCallback<>();
                        goalDb.insert(new GoalEntity(messageKey, rule.getConversionEvent(), expirationDate,
                                payloadAdapter.toJson(payload)), inserted);
                        // Waiting on each insert makes sure the rows are written before the
                        // refresh below reads the active events. A failed or null result is
                        // logged, and the loop goes on with the next rule.
                        if (!Boolean.TRUE.equals(inserted.await())) {
                            logger.error("Could not store conversion rule", rule.getGoalId());
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt stops storing and skips the refresh. Rows already inserted are
                    // picked up by the next refresh that runs.
                    logger.error("Interrupted while storing conversion rules", e);
                    return;
                }
                // Refreshing after the inserts adds the new conversion events to the subscription.
                updateConversionEventSubscription();
            }
        });
    }

    /**
     * Collects the goal achieved event for each rule of the event that has not expired, once per
     * message and goal, and drops those rules.
     */
    private void achieveGoals(final String eventName) {
        try {
            final BlockingCallback<List<GoalEntity>> found = new BlockingCallback<>();
            // The current time is passed so that the DAO can leave out rules that have expired.
            goalDb.getActiveGoals(eventName, timeProvider.getTimeInMillis(), found);
            final List<GoalEntity> goals = found.await();
            if (goals == null || goals.isEmpty()) {
                return;
            }

            final BlockingCallback<Boolean> deleted = new BlockingCallback<>();
            // Deleting before collecting means a repeat of the event cannot achieve the same rules
            // again. The executor handles the repeat only after this delete.
            goalDb.delete(goals, deleted);
            if (!Boolean.TRUE.equals(deleted.await())) {
                // A rule that stays stored could be achieved again, so none is collected.
                logger.error("Could not drop achieved goals of event", eventName);
                return;
            }

            // Rules with equal payloads, such as the same in-app message broadcast twice, give
            // just one goal achieved event. LinkedHashSet keeps the stored order.
            final Set<String> payloads = new LinkedHashSet<>();
            for (final GoalEntity goal : goals) {
                payloads.add(goal.payload);
            }
            for (final String payload : payloads) {
                core.collectInternalEvent(AppConnectEventNames.GOAL_ACHIEVED.eventName(), toAttributes(payload));
            }
            // Dispatches once, after all goal events of this conversion event are collected.
            core.dispatchEvents();
        } catch (InterruptedException e) {
            logger.error("Interrupted while handling event " + eventName, e);
            return;
        }
        // Refreshing after the delete stops listening to events whose last rule was just achieved.
        updateConversionEventSubscription();
    }

    /**
     * A null or unreadable payload still yields an event, just with empty attributes.
     */
    private Attributes toAttributes(final String payload) {
        final Attributes attributes = new Attributes();
        Map<String, String> values = null;
        try {
            values = payload == null ? null : payloadAdapter.fromJson(payload);
        } catch (IOException e) {
            logger.error("Could not read goal payload", payload);
        }
        if (values != null) {
            for (final Map.Entry<String, String> value : values.entrySet()) {
                attributes.put(value.getKey(), value.getValue());
            }
        }
        return attributes;
    }

    /**
     * Drops the expired rules and listens to the conversion events of the rules left.
     */
    private void updateConversionEventSubscription() {
        final long nowInMillis = timeProvider.getTimeInMillis();
        final List<String> eventNames;
        try {
            final BlockingCallback<Boolean> expiredDeleted = new BlockingCallback<>();
            // Expired rows are removed first so the list read next names only rules that can still
            // be achieved. The delete result is ignored, and the active query gets the same now.
            goalDb.deleteExpired(nowInMillis, expiredDeleted);
            expiredDeleted.await();

            final BlockingCallback<List<String>> found = new BlockingCallback<>();
            goalDb.getActiveConversionEvents(nowInMillis, found);
            eventNames = found.await();
        } catch (InterruptedException e) {
            logger.error("Interrupted while reading conversion events", e);
            return;
        }

        // Unsubscribing and then resubscribing replaces the whole event list. With no active rules
        // the subscriber stays off, so no events reach the executor.
        core.unsubscribeFromEvents(conversionEventSubscriber);
        if (eventNames != null && !eventNames.isEmpty()) {
            core.subscribeToEvents(conversionEventSubscriber, eventNames);
        }
    }

    /**
     * Waits on the client's thread for the result of a database call.
     */
    private static final class BlockingCallback<T> implements Callback<T> {

        /**
         * The count of one makes await block until onComplete runs. The latch also makes the
         * result, written on the database's thread, visible to the waiting thread.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        private T result;

        @Override
        public void onComplete(final T result) {
            this.result = result;
            latch.countDown();
        }

        T await() throws InterruptedException {
            // This blocks the client's only executor thread, so no other store or event is handled
            // until the database answers.
            latch.await();
            return result;
        }
    }
}
