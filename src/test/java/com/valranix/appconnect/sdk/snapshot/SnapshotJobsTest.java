/*
 * Starts the SDK three times with different snapshot options, each time showing an activity and
 * reporting a "Home" screen view through the React Native module. It then checks which servers got
 * snapshot batches on PATH. Only the run with snapshots enabled and the app's own package name
 * sends one. That image must be a PNG, and its viewId must match the viewStart event sent when the
 * app goes to the background.
 */
package com.valranix.appconnect.sdk.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** Snapshots of the screens JavaScript reports, sent only where the app's options allow them. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotJobsTest {

    private static final String PATH = "collector/collect/snapshot";

    /** The activity of the latest start. */
    private static ActivityController<Activity> activity;

    /** Starts the SDK with these snapshot options and reports a screen view of a shown activity. */
    private static SdkServer startAndViewScreen(final boolean enabled, final String packageName) throws Exception {
        final Map<String, Object> options = new HashMap<>();
        options.put("snapshotEnabled", enabled);
        options.put("snapshotPackageName", packageName);
        final SdkServer server = SdkHost.start(options);
        activity = Robolectric.buildActivity(Activity.class).setup();
        final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming the host with the shown activity gives the React context a current activity to
        // capture.
        context.onHostResume(activity.get());
        final SdkHost.Result result = new SdkHost.Result();
        new DataroidSdk(context).viewStarted("Home", result);
        // The view call must report success before any server is polled.
        assertTrue(result.await().getBoolean("success"));
        return server;
    }

    @Test
    public void aScreenViewSendsASnapshotOnlyWhenAllowed() throws Exception {
        final String appPackage = RuntimeEnvironment.getApplication().getPackageName();

        final SdkServer otherPackage = startAndViewScreen(true, "com.example.other");
        // SdkHost.sdkKey changes with every start, so each run's key is saved before the next
        // start.
        final String otherPackageKey = SdkHost.sdkKey;
        final SdkServer disabled = startAndViewScreen(false, appPackage);
        final String disabledKey = SdkHost.sdkKey;
        final SdkServer allowed = startAndViewScreen(true, appPackage);

        SdkHost.awaitWithWork(() -> !allowed.batches(PATH, SdkHost.sdkKey).isEmpty());
        final List<Map<String, Object>> snapshots = allowed.batches(PATH, SdkHost.sdkKey);
        // Exactly one snapshot is expected for the one screen view.
        assertEquals(1, snapshots.size());
        final byte[] png = Base64.decode((String) snapshots.get(0).get("image"), Base64.DEFAULT);
        // A PNG file begins with one byte followed by the letters "PNG", so bytes 1 to 3 are
        // compared.
        assertEquals("PNG", new String(png, 1, 3));

        // The screen view event carries the view id the snapshot is sent with; going to background
        // sends the events.
        activity.pause().stop();
        // Matches a viewStart event whose attributes carry the same viewId as the snapshot.
        SdkHost.awaitWithWork(() -> allowed.events(SdkHost.sdkKey).stream()
                .anyMatch(e -> "viewStart".equals(e.get("eventName"))
                        && snapshots.get(0).get("viewId").equals(((Map<?, ?>) e.get("attributes")).get("viewId"))));

        // These are checked last, after the allowed run's snapshot arrived, so the other runs had
        // time to send theirs.
        assertTrue(otherPackage.batches(PATH, otherPackageKey).isEmpty());
        assertTrue(disabled.batches(PATH, disabledKey).isEmpty());
    }
}
