/*
 * Drives a push carrying conversion rules from arrival through its open, then collects events to
 * see which goals are achieved and reported to the test server. conversionRules packs the rule
 * JSON the way the push carries it, collect sends events through the React Native module, and
 * achievedGoals reads back the goal ids of the goalAchieved events the server received, in arrival
 * order. The test restarts the SDK with the same key to show that rules not yet achieved are kept
 * across starts, and that a rule past its expiry no longer achieves its goal. It waits on
 * wall-clock time for the one-second rule to lapse.
 */
package com.valranix.appconnect.sdk.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;
import com.valranix.appconnect.sdk.extensions.mobileservices.google.AppConnectFCMListenerService;
import com.valranix.appconnect.sdk.notifications.NotificationTrampolineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/**
 * Goals of an opened push: achieved once by their conversion event while the rule holds, also in
 * a later start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalJobsTest {

    /**
     * The test server the SDK sends its events to, set by the test before achievedGoals is used.
     */
    private SdkServer server;

    /** The goal ids of the goalAchieved events at the server. */
    private List<Object> achievedGoals() {
        // Keeps the order in which the server received the events, so the final assertion also
        // checks that "buy" was achieved before "last".
        return server.events(SdkHost.sdkKey).stream()
                .filter(e -> "goalAchieved".equals(e.get("eventName")))
                .map(e -> ((Map<?, ?>) e.get("attributes")).get("goalId"))
                .collect(Collectors.toList());
    }

    /** Collects an event as JavaScript does. */
    private static void collect(final String eventName) {
        final SdkHost.Result result = new SdkHost.Result();
        SdkHost.module().collectEvent(eventName, null, result);
        // collectEvent answers through the Result; a failed collect stops the test here rather
        // than at a later wait.
        assertTrue(result.await().getBoolean("success"));
    }

    /** Conversion rules as a push carries them: JSON, GZIP-compressed, Base64-encoded. */
    private static String conversionRules(final String json) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The GZIP stream is closed before its bytes are read, since only closing writes the end
        // of the compressed data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // NO_WRAP keeps the Base64 text on one line, as a single Bundle string value.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void anOpenedPushGoalIsAchievedOnceByItsConversionEventAndNotAfterExpiry() throws Exception {
        server = SdkHost.start(null);
        Robolectric.buildActivity(Activity.class).setup();

        final Bundle data = new Bundle();
        data.putString("source", "Connect");
        data.putString("sdkKey", SdkHost.sdkKey);
        data.putString("pushId", "push-1");
        data.putString("scheduleId", "schedule-1");
        data.putString("title", "Sale");
        data.putString("body", "Today only");
        // Three rules: "buy" lasts an hour, "late" one second, and "last" has no expiry.
        data.putString("cnrules", conversionRules("["
                + "{\"goalId\":\"buy\",\"conversionEvent\":\"purchaseDone\",\"expireInSeconds\":3600},"
                + "{\"goalId\":\"late\",\"conversionEvent\":\"cartViewed\",\"expireInSeconds\":1},"
                + "{\"goalId\":\"last\",\"conversionEvent\":\"checkoutDone\"}]"));
        Robolectric.buildService(AppConnectFCMListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));

        // The user opens the push: its tap starts the activity that hands the open to the SDK.
        final Application application = RuntimeEnvironment.getApplication();
        final NotificationManager notifications =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        SdkHost.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // Sending the notification's tap intent records the activity it starts; that intent must
        // name the trampoline activity, which is then built with it to hand the open over.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        final Intent tap = shadowOf(application).getNextStartedActivity();
        assertEquals(NotificationTrampolineActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(NotificationTrampolineActivity.class, tap).setup();
        // Taken after the open, so waiting past openedAt + 2000 below is sure to outlast the
        // one-second "late" rule.
        final long openedAt = System.currentTimeMillis();

        // Twice the conversion event: the goal is achieved once.
        collect("purchaseDone");
        SdkHost.awaitWithWork(() -> achievedGoals().contains("buy"));
        // The second purchaseDone must not add another "buy"; the exact list asserted at the end
        // checks this.
        collect("purchaseDone");

        // The rules left are kept for the next start of the app. There, after its rule expired,
        // the conversion event achieves nothing; a goal achieved later shows that all collected
        // before it has arrived.
        SdkHost.startWithKey(SdkHost.sdkKey, server, null);
        SdkHost.await(() -> System.currentTimeMillis() > openedAt + 2_000);
        collect("cartViewed");
        collect("checkoutDone");
        // Waiting for "last" also covers the earlier cartViewed, because events collected before
        // it arrive first.
        SdkHost.awaitWithWork(() -> achievedGoals().contains("last"));
        assertEquals(List.of("buy", "last"), achievedGoals());
        // The goalAchieved event carries the push and schedule ids from the push data, as
        // notificationId and scheduleId.
        final Map<?, ?> achieved = (Map<?, ?>) server.events(SdkHost.sdkKey).stream()
                .filter(e -> "goalAchieved".equals(e.get("eventName"))).findFirst().get().get("attributes");
        assertEquals("push-1", achieved.get("notificationId"));
        assertEquals("schedule-1", achieved.get("scheduleId"));
    }
}
