/*
 * Robolectric tests of component and gesture capture, with interactions turned on by the remote
 * config and by the autoCollectComponentEnabled option. Events come either from real views and
 * MotionEvents handed to AppConnectInternal, or from the React Native bridge module with an
 * explicit screen map. Each test then pauses and stops the activity and polls the server with
 * awaitWithWork. attributesOf returns the attributes of the first event with a given name, and
 * number walks nested maps to read coordinates and points.
 */
package com.valranix.appconnect.sdk.autocollect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SdkHost.call;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.valranix.appconnect.sdk.AppConnectInternal;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** Component and gesture events, captured from views and touches or sent by the bridge module. */
@RunWith(RobolectricTestRunner.class)
public class AutoCaptureTest {

    /** Component and screen interactions are off unless the remote config turns them on. */
    private static final String INTERACTIONS_ON = "{\"features\":{\"component_interaction\":{\"default\":true},"
            + "\"screen_interaction\":{\"default\":true}}}";

    private SdkServer server;
    /**
     * Kept so tests can set the content view and later call pause().stop() on the same activity.
     */
    private ActivityController<Activity> activity;

    private void start() throws Exception {
        final Map<String, Object> options = new HashMap<>();
        options.put("autoCollectComponentEnabled", true);
        server = SdkHost.startWithRemoteConfig(INTERACTIONS_ON, options);
        // Must follow startWithRemoteConfig, because the SDK is started before the activity
        // appears.
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> attributesOf(String eventName) {
        // Returns the first matching event, or null while none has reached the server, which the
        // await conditions rely on.
        return server.events(SdkHost.sdkKey).stream().filter(e -> eventName.equals(e.get("eventName")))
                .map(e -> (Map<String, Object>) e.get("attributes")).findFirst().orElse(null);
    }

    /** The number at the end of a path of nested maps. */
    @SuppressWarnings("unchecked")
    private static int number(Map<String, Object> map, String... path) {
        // Each key descends one map level, so number(click, "coordinates", "right") reads
        // click.coordinates.right; a missing key yields null and the cast or intValue() then
        // throws, which fails the test.
        Object value = map;
        for (String key : path) {
            value = ((Map<String, Object>) value).get(key);
        }
        return ((Number) value).intValue();
    }

    private static MotionEvent touch(long downTime, long eventTime, int action, float x, float y) {
        // The trailing 0 is the meta state; the three touches of a swipe share one downTime so
        // they form one gesture.
        return MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
    }

    @Test
    public void buttonClickAndSwipeFromTheAppBecomeEvents() throws Exception {
        start();
        final Button button = new Button(activity.get());
        button.setText("Buy");
        activity.get().setContentView(button);
        // The click is collected only after the main looper idles; coordinates.right is later
        // compared with this same button's getWidth().
        shadowOf(Looper.getMainLooper()).idle();
        AppConnectInternal.collectButtonClickEvent(button);

        // A horizontal drag at y 200: DOWN at x 20, MOVE at 120 after 20 ms, UP at 220 after 40
        // ms; the swipe record must start at 20 and end at 220.
        final long down = SystemClock.uptimeMillis();
        AppConnectInternal.dispatchTouchEvent(activity.get(), touch(down, down, MotionEvent.ACTION_DOWN, 20, 200));
        AppConnectInternal.dispatchTouchEvent(activity.get(), touch(down, down + 20, MotionEvent.ACTION_MOVE, 120, 200));
        AppConnectInternal.dispatchTouchEvent(activity.get(), touch(down, down + 40, MotionEvent.ACTION_UP, 220, 200));
        // Gestures are collected on the main looper after the touch dispatch.
        shadowOf(Looper.getMainLooper()).idle();
        activity.pause().stop();

        SdkHost.awaitWithWork(() -> attributesOf("buttonClick") != null && attributesOf("swipe") != null);
        final Map<String, Object> click = attributesOf("buttonClick");
        assertEquals("Buy", click.get("label"));
        assertEquals("Button", click.get("className"));
        assertEquals(button.getWidth(), number(click, "coordinates", "right"));
        assertEquals(20, number(attributesOf("swipe"), "swipePoints", "swipeStart", "x"));
        assertEquals(220, number(attributesOf("swipe"), "swipePoints", "swipeEnd", "x"));
    }

    @Test
    public void componentAndGestureEventsFromTheBridge() throws Exception {
        start();
        final DataroidSdk module = SdkHost.module();
        // Every bridge event gets this screen map, so each of the seven events is expected to
        // carry viewClass "CartScreen".
        final JavaOnlyMap screen = JavaOnlyMap.of("viewClass", "CartScreen", "viewLabel", "Cart");
        final JavaOnlyMap point = JavaOnlyMap.of("x", 5, "y", 6);
        call(cb -> module.collectButtonClickEvent(JavaOnlyMap.of("label", "Pay", "componentId", "pay",
                "coordinates", JavaOnlyMap.of("left", 1, "top", 2, "right", 3, "bottom", 4)), screen, cb));
        call(cb -> module.collectToggleChangeEvent(JavaOnlyMap.of("label", "Gift", "isChecked", true), screen, cb));
        call(cb -> module.collectTextChangeEvent(JavaOnlyMap.of("placeholder", "Note", "textValue", "hi"), screen, cb));
        call(cb -> module.collectTouchEvent(JavaOnlyMap.of("touchPoint", point), screen, cb));
        call(cb -> module.collectDoubleTapEvent(JavaOnlyMap.of("touchPoint", point), screen, cb));
        call(cb -> module.collectLongPressEvent(JavaOnlyMap.of("touchPoint", point), screen, cb));
        call(cb -> module.collectSwipeEvent(JavaOnlyMap.of("swipePoints",
                JavaOnlyMap.of("swipeStart", point, "swipeEnd", JavaOnlyMap.of("x", 50, "y", 6))), screen, cb));
        activity.pause().stop();

        // Only the swipe, sent last, is awaited; the loop then reads all seven events and relies
        // on the earlier ones having arrived too.
        SdkHost.awaitWithWork(() -> attributesOf("swipe") != null);
        for (String name : new String[]{"buttonClick", "toggleChange", "textChange", "touch", "doubleTap", "longPress", "swipe"}) {
            // The event name is the assertion message, so a failure tells which event lacked the
            // screen's class.
            assertEquals(name, "CartScreen", attributesOf(name).get("viewClass"));
        }
        assertEquals("Pay", attributesOf("buttonClick").get("label"));
        assertEquals(4, number(attributesOf("buttonClick"), "coordinates", "bottom"));
        assertEquals(true, attributesOf("toggleChange").get("isChecked"));
        assertEquals("hi", attributesOf("textChange").get("textValue"));
        for (String name : new String[]{"touch", "doubleTap", "longPress"}) {
            assertEquals(6, number(attributesOf(name), "touchPoint", "y"));
        }
        assertEquals(50, number(attributesOf("swipe"), "swipePoints", "swipeEnd", "x"));
    }

    @Test
    public void radioSelectionIsCollectedOnceAndClearingItCollectsNothing() throws Exception {
        start();
        final RadioGroup group = new RadioGroup(activity.get());
        for (String label : new String[]{"Standard", "Express"}) {
            final RadioButton option = new RadioButton(activity.get());
            option.setText(label);
            group.addView(option);
        }
        // As the instrumentation does: the group's checked-change reaches the SDK.
        group.setOnCheckedChangeListener(AppConnectInternal::collectOnCheckedChangeEvents);
        activity.get().setContentView(group);
        // Selecting "Standard", clearing the group, then selecting "Express" should give exactly
        // two events: the clear fires the listener but must add none.
        group.getChildAt(0).performClick();
        group.clearCheck();
        // A later selection, so that everything collected before it has been sent when it arrives.
        group.getChildAt(1).performClick();
        activity.pause().stop();

        final Supplier<List<Object>> selected = () -> server.events(SdkHost.sdkKey).stream()
                .filter(e -> "radioButtonSelect".equals(e.get("eventName")))
                .map(e -> ((Map<?, ?>) e.get("attributes")).get("label")).collect(Collectors.toList());
        // Waiting for "Express" first makes the exact-list check meaningful: ["Standard",
        // "Express"] proves one event per selection, in order, and nothing for the clear.
        SdkHost.awaitWithWork(() -> selected.get().contains("Express"));
        assertEquals(List.of("Standard", "Express"), selected.get());
    }
}
