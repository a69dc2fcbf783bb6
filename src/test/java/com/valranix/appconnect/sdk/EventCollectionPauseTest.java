/*
 * Starts the SDK against the test server, sends the app to background, then compares two ways of
 * switching event collection off and on by reading the session state controller. The config's
 * pause and resume end the session and restart it at once. The bridge module's disable and enable
 * end it too, but no session exists again until an activity returns to the foreground.
 */
package com.valranix.appconnect.sdk;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/**
 * Pausing and resuming event collection write the collection flag under their own selection, so
 * a resume restarts the session at once, even in background; the bridge's disable and enable write
 * it without one, so an enable in background leaves the next session to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCollectionPauseTest {

    /**
     * True once the server has received a clientSessionStart event whose clientSession map holds
     * this session id.
     */
    @SuppressWarnings("unchecked")
    private static boolean started(final SdkServer server, final String sessionId) {
        return server.events(SdkHost.sdkKey).stream().anyMatch(e -> "clientSessionStart".equals(e.get("eventName"))
                && sessionId.equals(((Map<String, Object>) e.get("clientSession")).get("sessionId")));
    }

    @Test
    public void resumeRestartsTheSessionInBackgroundAndEnableWaitsForTheForeground() throws Exception {
        final SdkServer server = SdkHost.start(null);
        // Bringing the activity to the foreground starts the first session.
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Finds the SDK instance through the instance id derived from the same key the host used
        // to start it.
        final AppConnect sdk = AppConnectInstanceRegistry.getRegistry()
                .get(AppConnectConfig.getInstanceIdFromSdkKey(SdkHost.sdkKey));
        final AppConnectSessionStateController sessions = sdk.getCoreClient().getSessionStateController();
        final String first = sessions.getStartedClientSession().getSessionId();
        // From here on no activity is in the foreground.
        activity.pause().stop();

        sdk.getConfig().pauseEventCollection();
        // Pausing ends the current session immediately.
        assertNull(sessions.getStartedClientSession());
        sdk.getConfig().resumeEventCollection();
        final String resumed = sessions.getStartedClientSession().getSessionId();
        // Resuming starts a session with a new id even though the app is still in background.
        assertNotEquals(first, resumed);
        // Waits until that new session's start has reached the server.
        SdkHost.awaitWithWork(() -> started(server, resumed));

        final DataroidSdk module = SdkHost.module();
        final SdkHost.Result disabled = new SdkHost.Result();
        module.disableEventCollecting(disabled);
        assertTrue(disabled.await().getBoolean("success"));
        // The bridge's disable ends the session just as pause did.
        assertNull(sessions.getStartedClientSession());
        final SdkHost.Result enabled = new SdkHost.Result();
        module.enableEventCollecting(enabled);
        assertTrue(enabled.await().getBoolean("success"));
        // Unlike resume, enabling in background leaves no started session.
        assertNull(sessions.getStartedClientSession());

        activity.restart().resume();
        // Returning to the foreground starts the session that enable left for later.
        assertNotNull(sessions.getStartedClientSession());
        server.stop();
    }
}
