/*
 * Runs the SDK against the test server with action-based messages that the server returns after
 * session start, fires their trigger and cancellation events through the bridge module, and checks
 * both the WorkManager jobs that deliver the messages and the notifications they post. The first
 * test covers immediate and delayed delivery and cancellation; the second covers attribute
 * conditions on a trigger.
 */
package com.valranix.appconnect.sdk.actionbased;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** Action-based messages: fetched from the server at session start, shown on their trigger events. */
@RunWith(RobolectricTestRunner.class)
public class ActionBasedMessagesTest {

    /**
     * Robolectric's shadow of this manager records every notification posted, which shownTitles
     * reads.
     */
    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    private SdkServer server;
    private DataroidSdk module;

    @After
    public void stopServer() {
        // Stops the server that each test starts first thing.
        server.stop();
    }

    /**
     * Builds a message with one trigger, one cancellation event, the given schedule and an English
     * title. Map.of rejects null values, so every argument must be non-null, and the map it
     * returns cannot be changed.
     */
    private static Map<String, Object> message(final String pushId, final String trigger, final String cancellation,
                                               final Map<String, Object> schedule, final String title) {
        return Map.of("pushId", pushId, "defaultLanguage", "en",
                "triggerEvent", List.of(Map.of("eventName", trigger)),
                "cancellationEvents", List.of(Map.of("eventName", cancellation)),
                "schedule", schedule,
                "contentMap", Map.of("en", Map.of("title", title, "text", "Come back", "actionType", "NONE")));
    }

    private void collect(final String eventName) {
        collect(eventName, null);
    }

    /**
     * Fails the test unless the bridge module reports success for the event.
     */
    private void collect(final String eventName, final JavaOnlyMap attributes) {
        final SdkHost.Result result = new SdkHost.Result();
        module.collectEvent(eventName, attributes, result);
        assertTrue(result.await().getBoolean("success"));
    }

    /**
     * Every job tagged with the displayer job's class name, including cancelled ones, which the
     * first test relies on; get blocks on WorkManager's future.
     */
    private List<WorkInfo> displayJobs() {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosByTag(AppConnectActionBasedNotificationDisplayerJob.class.getName()).get();
        } catch (Exception e) {
            // Any failure to read the jobs fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Titles of all notifications posted so far, read from each notification's extras.
     */
    private List<String> shownTitles() {
        return shadowOf(notifications).getAllNotifications().stream()
                .map(n -> n.extras.getString(Notification.EXTRA_TITLE)).collect(Collectors.toList());
    }

    @Test
    public void triggerShowsAMessageAndCancellationDropsAScheduledOne() throws Exception {
        server = SdkHost.start(null);
        // Immediate message: posted as soon as its trigger has been handled.
        server.putActionBasedMessage(message("ab-now", "viewedOffer", "checkedOut",
                Map.of("immediate", true), "Still in your cart"));
        // Delayed message: due 120,000 ms, two minutes, after its trigger.
        server.putActionBasedMessage(message("ab-later", "viewedOffer", "checkedOut",
                Map.of("immediate", false, "delay", 120_000), "Your cart misses you"));
        module = SdkHost.module();
        Robolectric.buildActivity(Activity.class).setup();
        // A request on this path shows the messages were asked for once the session started.
        SdkHost.awaitWithWork(() -> server.requests().stream()
                .anyMatch(r -> r.path().equals("push-manager/push/action-based")));

        // The messages are listened to once the fetch is answered: trigger until both are scheduled
        // (the one-minute debounce keeps a message from being scheduled twice).
        SdkHost.await(() -> {
            // viewedOffer is sent only while no job exists, since a single trigger can schedule
            // both messages.
            if (displayJobs().isEmpty()) {
                collect("viewedOffer");
            }
            return displayJobs().size() == 2;
        });
        // The immediate job runs and posts its notification.
        SdkHost.await(() -> shownTitles().contains("Still in your cart"));
        // Of the two jobs, the one still enqueued belongs to the delayed message.
        final WorkInfo later = displayJobs().stream().filter(w -> w.getState() == WorkInfo.State.ENQUEUED)
                .findFirst().get();
        // The rules give 120000 ms; the job waits as long.
        assertEquals(120_000, later.getInitialDelayMillis());

        // The cancellation event both messages list; only the delayed one still has a pending job.
        collect("checkedOut");
        // Matching by id picks out the delayed job; CANCELLED shows it was cancelled rather than
        // run.
        SdkHost.await(() -> displayJobs().stream().anyMatch(w -> w.getId().equals(later.getId())
                && w.getState() == WorkInfo.State.CANCELLED));
        // Running whatever work is still pending shows the cancelled job posts nothing afterwards.
        SdkHost.runPendingWork();
        SdkHost.await(() -> true);
        // Exactly one notification was posted, the immediate one's.
        assertEquals(List.of("Still in your cart"), shownTitles());
    }

    @Test
    public void triggerWhoseConditionsFailSchedulesNothing() throws Exception {
        server = SdkHost.start(null);
        // Copied into a HashMap because the map from Map.of cannot be changed and triggerEvent is
        // replaced next.
        final Map<String, Object> vip = new HashMap<>(message("ab-vip", "addedToWishlist", "checkedOut",
                Map.of("immediate", true), "Just for you"));
        // The trigger now fires only when the event's tier attribute equals vip.
        vip.put("triggerEvent", List.of(Map.of("eventName", "addedToWishlist", "attributeConditions",
                List.of(Map.of("key", "tier", "operator", "EQUALS", "values", List.of("vip"))))));
        // Listed first, so an event has been checked against it once the other one is scheduled.
        server.putActionBasedMessage(vip);
        server.putActionBasedMessage(message("ab-any", "addedToWishlist", "checkedOut",
                Map.of("immediate", true), "For everyone"));
        module = SdkHost.module();
        Robolectric.buildActivity(Activity.class).setup();

        SdkHost.awaitWithWork(() -> {
            // Events with tier basic are sent until some job exists; only ab-any's trigger accepts
            // them.
            if (displayJobs().isEmpty()) {
                // Attribute values are typed: each one is a map holding its type and its value.
                collect("addedToWishlist", JavaOnlyMap.of("tier", JavaOnlyMap.of("type", "string", "value", "basic")));
            }
            return !displayJobs().isEmpty();
        });
        SdkHost.await(() -> shownTitles().contains("For everyone"));
        // A single job, because ab-vip's condition failed on tier basic.
        assertEquals(1, displayJobs().size());

        // A vip event now meets ab-vip's condition, and also matches ab-any.
        collect("addedToWishlist", JavaOnlyMap.of("tier", JavaOnlyMap.of("type", "string", "value", "vip")));
        SdkHost.await(() -> shownTitles().contains("Just for you"));
        // Two jobs in all: ab-vip's was added, while ab-any, scheduled less than a minute ago, was
        // not scheduled again.
        assertEquals(2, displayJobs().size());
    }
}
