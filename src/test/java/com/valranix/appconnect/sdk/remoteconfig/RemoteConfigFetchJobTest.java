/*
 * Runs the SDK once with a server that serves a config turning custom events off. It then checks
 * that after a later activity start, the registry's instance for the same key has that config
 * active. Last it shows the config in force: a custom event is dropped, while a commerce search
 * event still arrives once the app goes to the background.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** The remote config fetch job: GET sdk-config/{sdk-key} at a session start, applied at the next start. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetchJobTest {

    @Test
    public void configFetchedInOneRunIsAppliedAtTheNextStart() throws Exception {
        // A first run's session start schedules the fetch job, which stores the server's config;
        // the SDK then starts again with the same key.
        final SdkServer server = SdkHost.startWithRemoteConfig("{\"features\":{\"custom\":{\"default\":false}}}", null);
        final String key = SdkHost.sdkKey;
        // The next start comes from a new activity brought up with setup.
        final ActivityController<Activity> nextRun = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(AppConnectInstanceRegistry.getRegistry().get(AppConnectConfig.getInstanceIdFromSdkKey(key))
                .getRemoteConfigClient().getActiveConfig().isCustomEventsEnabled());

        // Custom events are now dropped; a commerce event sent after it still reaches the server
        // once the app goes to the background.
        SdkHost.module().collectEvent("droppedByConfig", null, new SdkHost.Result());
        final SdkHost.Result searched = new SdkHost.Result();
        SdkHost.module().search("shoes", null, searched);
        searched.await();
        nextRun.pause().stop();
        SdkHost.awaitWithWork(() -> server.events(key).stream().anyMatch(e -> "search".equals(e.get("eventName"))));
        // This is checked only after the search event arrived, so the dropped event had its chance
        // to go out in the same dispatch.
        assertTrue(server.events(key).stream().noneMatch(e -> "droppedByConfig".equals(e.get("eventName"))));
    }
}
