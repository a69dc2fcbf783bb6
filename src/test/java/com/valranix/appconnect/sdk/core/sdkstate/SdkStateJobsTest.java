/*
 * Tests that firstOpen is sent once per install and device.update.settings only when the
 * notification setting changes, across three starts of the host on one server with the same key.
 * runApp shows an activity, collects a marker event through the bridge module, backgrounds the app
 * and waits for the marker. Between the second and third starts, notifications are turned off
 * through Robolectric's NotificationManager shadow.
 */
package com.valranix.appconnect.sdk.core.sdkstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** The state the SDK reports once per install or when it changes, across starts of the app. */
@RunWith(RobolectricTestRunner.class)
public class SdkStateJobsTest {

    private static List<Map<String, Object>> events(final SdkServer server, final String name) {
        // Keeps the server's order, so index 1 is the second settings event the server received.
        return server.events(SdkHost.sdkKey).stream()
                .filter(e -> name.equals(e.get("eventName"))).collect(Collectors.toList());
    }

    /**
     * Shows an activity, then sends the app to background with an event collected after it
     * started, and waits until that event is at the server: all that the start collected has
     * arrived then.
     */
    private static void runApp(final SdkServer server, final String marker) {
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        final SdkHost.Result collected = new SdkHost.Result();
        SdkHost.module().collectEvent(marker, null, collected);
        // Blocks until the module's callback, so the marker is collected before the activity is
        // paused.
        collected.await();
        activity.pause().stop();
        SdkHost.awaitWithWork(() -> !events(server, marker).isEmpty());
    }

    @Test
    public void firstOpenIsSentOnceAndSettingsWhenTheyChange() throws Exception {
        final SdkServer server = SdkHost.start(null);
        runApp(server, "firstRun");
        assertEquals(1, events(server, "firstOpen").size());
        assertEquals(true, ((Map<?, ?>) events(server, "device.update.settings").get(0).get("attributes"))
                .get("notificationsEnabled"));

        // The next start of the app, settings unchanged: neither event again.
        SdkHost.startWithKey(SdkHost.sdkKey, server, null);
        runApp(server, "secondRun");
        assertEquals(1, events(server, "firstOpen").size());
        assertEquals(1, events(server, "device.update.settings").size());

        // The user turned the app's notifications off before the third start.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SdkHost.startWithKey(SdkHost.sdkKey, server, null);
        runApp(server, "thirdRun");
        // The third start adds exactly one more settings event, at index 1, now reporting
        // notifications disabled.
        assertEquals(false, ((Map<?, ?>) events(server, "device.update.settings").get(1).get("attributes"))
                .get("notificationsEnabled"));
        assertEquals(1, events(server, "firstOpen").size());
    }
}
