/*
 * Calls the bridge module's three pairs of view start and stop methods on a module created here,
 * sends the app to background so the events are sent, then reads the viewStart and viewStop events
 * from the server. For each view it checks the view class, a view id shared by start and stop, and
 * a duration that matches the enter and exit times.
 */
package com.valranix.appconnect.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.SdkHost.call;

import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.util.Map;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** Screen views from the bridge module, in its three forms, each ending with its duration. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {

    private SdkServer server;

    /**
     * Attributes of the first event with this name whose viewLabel matches, or null while none has
     * arrived.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> view(String eventName, String viewLabel) {
        return server.events(SdkHost.sdkKey).stream()
                .filter(e -> eventName.equals(e.get("eventName")))
                .map(e -> (Map<String, Object>) e.get("attributes"))
                .filter(a -> viewLabel.equals(a.get("viewLabel"))).findFirst().orElse(null);
    }

    /** Waits on the view a little, so the duration has something to measure. */
    private static void stay() {
        // Polls the wall clock until at least 50 ms have passed; the check that duration is at
        // least 50 depends on this.
        final long since = System.currentTimeMillis();
        SdkHost.await(() -> System.currentTimeMillis() >= since + 50);
    }

    @Test
    public void screenViewsStartAndStopWithTheirDurations() throws Exception {
        server = SdkHost.start(null);
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // A fresh React context instead of the app's; onHostResume gives it the resumed activity,
        // whose class is reported for views that name none.
        final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        final DataroidSdk module = new DataroidSdk(context);
        context.onHostResume(activity.get());

        call(cb -> module.viewStarted("Home", cb));
        stay();
        call(cb -> module.viewStopped("Home", cb));
        // In this form the class comes first and the label second, as the table below shows:
        // Product with ProductScreen.
        call(cb -> module.viewStartedWithViewClass("ProductScreen", "Product", cb));
        stay();
        call(cb -> module.viewStoppedWithViewClass("ProductScreen", "Product", cb));
        final JavaOnlyMap extras = JavaOnlyMap.of("items", JavaOnlyMap.of("type", "number", "value", 2));
        // The extras form takes the label first and the class second.
        call(cb -> module.viewStartedWithExtras("Cart", "CartScreen", extras, cb));
        stay();
        call(cb -> module.viewStoppedWithExtras("Cart", "CartScreen", extras, cb));
        // A null class is reported as Activity, the same as the plain form.
        call(cb -> module.viewStartedWithExtras("Checkout", null, extras, cb));
        stay();
        call(cb -> module.viewStoppedWithExtras("Checkout", null, extras, cb));
        // Going to background sends the events waiting for a batch.
        activity.pause().stop();

        // Waits until the last stop has reached the server.
        SdkHost.awaitWithWork(() -> view("viewStop", "Checkout") != null);
        // Each row is a label with its expected viewClass; the two views that gave no class expect
        // Activity.
        final String[][] views = {{"Home", "Activity"}, {"Product", "ProductScreen"}, {"Cart", "CartScreen"}, {"Checkout", "Activity"}};
        for (String[] v : views) {
            final Map<String, Object> start = view("viewStart", v[0]);
            final Map<String, Object> stop = view("viewStop", v[0]);
            assertEquals(v[1], start.get("viewClass"));
            // The start and stop of one view share its viewId.
            assertEquals(start.get("viewId"), stop.get("viewId"));
            final long duration = ((Number) stop.get("duration")).longValue();
            assertTrue(duration >= 50);
            // The duration equals exit time minus enter time in milliseconds, both parsed as
            // ISO-8601 instants.
            assertEquals(Instant.parse((String) stop.get("exitTime")).toEpochMilli()
                    - Instant.parse((String) stop.get("enterTime")).toEpochMilli(), duration);
        }
        // The typed extra shows up in the stop's attributes as its plain value, 2.
        assertEquals(2, ((Number) view("viewStop", "Cart").get("items")).intValue());
    }
}
