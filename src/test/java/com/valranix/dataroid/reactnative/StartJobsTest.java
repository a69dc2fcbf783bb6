package com.valranix.dataroid.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** The bridge module's start: init with options, and the links JavaScript reports. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Looks only at events stored under the latest start's key and matches on their eventName
     * entry, so an event without an eventName never matches.
     */
    private static boolean hasEvent(final SdkServer server, final String name) {
        return server.events(SdkHost.sdkKey).stream().anyMatch(e -> name.equals(e.get("eventName")));
    }

    @Test
    public void initWithOptionsLeavesOutWhatTheyTurnOff() throws Exception {
        final Map<String, Object> options = new HashMap<>();
        options.put("pushEnabled", false);
        options.put("inAppMessagingEnabled", false);
        options.put("logsEnabled", true);
        final SdkServer server = SdkHost.start(options);
        // The log folder is gone, as after the app's storage is cleared: the next message makes it again.
        final File logs = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The folder is emptied first because File.delete removes only an empty directory, and the
        // assertTrue below requires the removal to succeed.
        for (File file : logs.listFiles()) {
            file.delete();
        }
        assertTrue(logs.delete());
        Robolectric.buildActivity(Activity.class).setup();

        // The checks below are for things that must be absent, so they need a point at which the
        // SDK has already sent something to the server: the session start.
        SdkHost.awaitWithWork(() -> hasEvent(server, "clientSessionStart"));

        assertFalse(hasEvent(server, "device.update.pushToken"));
        assertTrue(server.requests().stream().noneMatch(r -> r.path().startsWith("inapp-message")));
        // A length above zero shows that the folder removed above was made again and the file was
        // written to it.
        assertTrue(new File(logs, "Dataroid_React_Native_SDK_Logs.log").length() > 0);
    }

    @Test
    public void deeplinkLaunchedReachesTheServer() throws Exception {
        final SdkServer server = SdkHost.start(null);
        Robolectric.buildActivity(Activity.class).setup();
        final SdkHost.Result result = new SdkHost.Result();

        SdkHost.module().deeplinkLaunched("https://example.com/offers?id=7", result);

        // result.await waits for the first callback and reads success from the map it carries.
        assertTrue(result.await().getBoolean("success"));
        SdkHost.awaitWithWork(() -> hasEvent(server, "deeplinkLaunched"));
        final List<Map<String, Object>> events = server.events(SdkHost.sdkKey);
        final Map<String, Object> deeplink = events.stream()
                .filter(e -> "deeplinkLaunched".equals(e.get("eventName"))).findFirst().get();
        // The attributes print as a map with a single url entry that holds the link unchanged,
        // query included.
        assertEquals("{url=https://example.com/offers?id=7}", String.valueOf(deeplink.get("attributes")));
    }
}
