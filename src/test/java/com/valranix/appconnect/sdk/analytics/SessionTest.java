/*
 * Each test starts the SDK with an activity in the foreground, drives it through the activity
 * lifecycle and the bridge module, and then reads the session events the server received. The
 * first test checks that a session survives a short trip to background but is replaced after the
 * drop duration; the second checks what disabling and enabling event collection do to sessions and
 * events.
 */
package com.valranix.appconnect.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.SdkHost.call;

import android.app.Activity;

import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/**
 * Sessions as the app drives them: the activity going to background and back, and the bridge
 * module's session drop duration and event collecting switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private SdkServer server;
    private DataroidSdk module;
    private ActivityController<Activity> activity;

    /**
     * Starts the server and the SDK, takes the bridge module, then brings an activity to the
     * foreground, which begins the first session.
     */
    private void start() throws Exception {
        server = SdkHost.start(null);
        module = SdkHost.module();
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * All events with this name that the server holds, in the order it returns them.
     */
    private List<Map<String, Object>> named(String name) {
        return server.events(SdkHost.sdkKey).stream()
                .filter(e -> name.equals(e.get("eventName"))).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> session(Map<String, Object> event) {
        return (Map<String, Object>) event.get("clientSession");
    }

    @Test
    public void sessionContinuesWithinDropDurationAndRestartsAfterIt() throws Exception {
        start();
        // Back within the default drop duration (15 s): the session continues.
        activity.pause().stop();
        // A trip to background and straight back is well inside the drop duration, so no new
        // session begins.
        activity.restart().resume();

        // The SDK reads the wall clock, so the drop duration is made short rather than the clock
        // driven: one second, set through the bridge module.
        call(cb -> module.setSessionDropDuration(1, cb));
        // Recorded only after the pause, so the session's stop time must not be later than this.
        activity.pause().stop();
        final long pausedAt = System.currentTimeMillis();
        // 1.2 s is longer than the one-second drop duration.
        SdkHost.await(() -> System.currentTimeMillis() > pausedAt + 1_200);
        // Returning after the drop duration stops the old session and starts a new one.
        activity.restart().resume();
        // Background again so that the batched events are sent.
        activity.pause().stop();

        SdkHost.awaitWithWork(() -> named("clientSessionStart").size() >= 2 && !named("clientSessionStop").isEmpty());
        // Exactly two starts: the quick return in the first step started none.
        assertEquals(2, named("clientSessionStart").size());
        assertEquals(1, named("clientSessionStop").size());
        final Object first = session(named("clientSessionStart").get(0)).get("sessionId");
        final Map<String, Object> stopped = session(named("clientSessionStop").get(0));
        // The only stop belongs to the first session.
        assertEquals(first, stopped.get("sessionId"));
        // Ends at the pause, not at the return: the time in background is not counted.
        assertTrue(Instant.parse((String) stopped.get("stopDateTime")).toEpochMilli() <= pausedAt);
        // The second start carries a new session id.
        assertNotEquals(first, session(named("clientSessionStart").get(1)).get("sessionId"));
    }

    @Test
    public void eventCollectingOffDropsEventsAndOnStartsNewSession() throws Exception {
        start();
        // Disabling ends the current session, and events collected while disabled are not sent.
        call(cb -> module.disableEventCollecting(cb));
        call(cb -> module.collectEvent("whileDisabled", null, cb));
        // Enabling while the activity is in the foreground starts a new session at once.
        call(cb -> module.enableEventCollecting(cb));
        call(cb -> module.collectEvent("afterEnabled", null, cb));
        // Going to background sends what is waiting for a batch.
        activity.pause().stop();

        SdkHost.awaitWithWork(() -> !named("afterEnabled").isEmpty());
        // The event collected while disabled never reached the server.
        assertTrue(named("whileDisabled").isEmpty());
        // Two starts: one at launch, one when collection was enabled.
        assertEquals(2, named("clientSessionStart").size());
        final Object second = session(named("clientSessionStart").get(1)).get("sessionId");
        assertNotEquals(session(named("clientSessionStart").get(0)).get("sessionId"), second);
        // The event collected after enabling belongs to the session that enable started.
        assertEquals(second, session(named("afterEnabled").get(0)).get("sessionId"));
    }
}
