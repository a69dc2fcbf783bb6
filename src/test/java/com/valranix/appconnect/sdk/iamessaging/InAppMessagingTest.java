/*
 * Exercises in-app messages end to end against a test server: the SDK fetches the message list
 * when a session starts, matches each collected event against the message triggers and attribute
 * conditions, then starts a display activity, shows a banner, or hands content to the app. Each
 * test puts its messages on the server, calls startSession to subscribe to the fetch event and
 * wait for the first fetch, then collects events through the React Native module and watches the
 * activity the test activity starts. Tracked events are read back from the server through
 * hasEvent, and some checks look into the manager's cache directory to see which custom content
 * files were stored. Covered are condition matching, display frequency, messages handled outside
 * the SDK, ended schedules, turning the feature off and on, custom HTML content with its
 * JavaScript bridge, and empty content.
 */
package com.valranix.appconnect.sdk.iamessaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** In-app messages: fetched at session start, triggered by their event, shown and tracked. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessagingTest {

    /**
     * Set by each test when it starts the SDK; stopped after the test if one was started.
     */
    private SdkServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A message that triggers on "buy" with no delay, shown only when the event's color attribute
     * equals the given color, with English content, one GO_TO_URL button "b1" and inbox storage
     * on.
     */
    private static Map<String, Object> nativeMessage(String id, String frequency, String color) {
        return Map.of(
                "inappMessageId", id,
                "defaultLanguage", "en",
                "triggers", List.of(Map.of(
                        "eventName", "buy",
                        "delay", 0,
                        "displayFrequency", frequency,
                        "attributeConditions", List.of(Map.of(
                                "key", "color", "operator", "EQUALS", "values", List.of(color))))),
                "contents", List.of(Map.of(
                        "language", "en", "title", "Hello", "body", "An offer",
                        "buttons", List.of(Map.of(
                                "buttonId", "b1", "text", "Open", "action", "GO_TO_URL",
                                "actionURI", "https://example.com/offer")))),
                "inboxConfig", Map.of("store", true));
    }

    /** The fetches of the message list the SDK has tracked (their contents stored). */
    private final List<Event> fetches = new CopyOnWriteArrayList<>();

    /** Starts a session, and waits for the message list to be fetched. */
    private Activity startSession() {
        // Subscribing before the activity is built ensures the fetch that the session start
        // triggers is not missed.
        instance().getCoreClient().subscribeToEvents(fetches::add, List.of("inappMessagesFetched"));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits for exactly one fetch; a test that turns messaging back on later waits for the
        // count to reach 2.
        SdkHost.await(() -> fetches.size() == 1);
        return activity;
    }

    private static AppConnect instance() {
        // Looks up the running SDK instance by the instance id derived from the test's sdk key.
        return AppConnectInstanceRegistry.getRegistry().get(AppConnectConfig.getInstanceIdFromSdkKey(SdkHost.sdkKey));
    }

    private static void collect(DataroidSdk module, String color) {
        final SdkHost.Result result = new SdkHost.Result();
        // The color attribute is passed in the module's typed form, here a string.
        module.collectEvent("buy", JavaOnlyMap.of("color", JavaOnlyMap.of("type", "string", "value", color)), result);
        result.await();
    }

    private boolean hasEvent(String name, String key, Object value) {
        return server.events(SdkHost.sdkKey).stream()
                .anyMatch(e -> name.equals(e.get("eventName")) && (key == null || value.equals(attributes(e).get(key))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> attributes(Map<String, Object> event) {
        final Object attributes = event.get("attributes");
        // An event without attributes, or with a non-map value there, is treated as having none.
        return attributes instanceof Map ? (Map<String, Object>) attributes : Map.of();
    }

    /** Waits for the next activity the given one starts, after the display tasks already posted. */
    private static Intent nextStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        // Polls until an activity start is recorded, keeping the intent found, since a second read
        // would return the next one.
        SdkHost.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Running the tasks still queued on the main looper lets any further start appear, so a
        // following null check on the next started activity is meaningful.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return started[0];
    }

    private static String messageId(Intent intent) {
        // The display intent carries the message as a parcelable under "message".
        return ((InAppMessage) intent.getParcelableExtra("message")).getInappMessageId();
    }

    @Test
    public void messageFetchedAtSessionStartIsShownOnItsEventWhenItsConditionHolds() throws Exception {
        server = SdkHost.start(null);
        server.putInAppMessage(nativeMessage("red", "EVERY_TIME", "red"));
        server.putInAppMessage(nativeMessage("blue", "EVERY_TIME", "blue"));
        final Activity activity = startSession();

        // One event: the message whose condition holds is shown, the other is not.
        collect(SdkHost.module(), "blue");
        final Intent started = nextStarted(activity);
        assertEquals(InAppMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("blue", messageId(started));
        assertNull(shadowOf(activity).getNextStartedActivity());

        final InAppMessageActivity shown = Robolectric.buildActivity(InAppMessageActivity.class, started).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Hello", shadowOf(dialog).getTitle().toString());
        assertEquals("An offer", shadowOf(dialog).getMessage().toString());
        // The read event must name both the message and the event that triggered it, and the fetch
        // itself is tracked as inappMessagesFetched.
        SdkHost.awaitWithWork(() -> hasEvent("inappMessageRead", "inappMessageId", "blue")
                && hasEvent("inappMessageRead", "triggerEvent", "buy")
                && hasEvent("inappMessagesFetched", null, null));

        // The button is tracked and carries out its action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkHost.awaitWithWork(() -> hasEvent("inappMessageButtonClick", "buttonId", "b1"));
        final Intent opened = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/offer", opened.getDataString());

        // The shown message is kept in the inbox, as read.
        final ReadableArray[] messages = new ReadableArray[1];
        // Polls until the inbox holds one in-app message, since storing it may lag behind the
        // display.
        SdkHost.await(() -> {
            final SdkHost.Result inbox = new SdkHost.Result();
            SdkHost.module().getAppInboxMessages(JavaOnlyMap.of("type", "INAPP_MESSAGE"), inbox);
            return (messages[0] = inbox.await().getArray("messages")).size() == 1;
        });
        assertEquals("READ", messages[0].getMap(0).getString("status"));
    }

    @Test
    public void screenViewWithANumberArrayAttributeIsMatchedByItsElements() throws Exception {
        server = SdkHost.start(null);
        server.putInAppMessage(Map.of(
                "inappMessageId", "cart",
                "defaultLanguage", "en",
                "triggers", List.of(Map.of(
                        "eventName", "viewStart", "delay", 0, "displayFrequency", "EVERY_TIME",
                        "attributeConditions", List.of(Map.of("key", "items", "operator", "EQUALS", "values", List.of("2"))))),
                "contents", List.of(Map.of("language", "en", "title", "Hello", "body", "An offer"))));
        final Activity activity = startSession();

        // items is a number array [1, 2]; the condition value "2" matches its second element, so
        // the message triggers.
        SdkHost.call(cb -> SdkHost.module().viewStartedWithExtras("Cart", "CartScreen",
                JavaOnlyMap.of("items", JavaOnlyMap.of("type", "number-array", "value", JavaOnlyArray.of(1, 2))), cb));
        assertEquals("cart", messageId(nextStarted(activity)));
    }

    @Test
    public void frequencyScheduleAndMessagesHandledByTheAppDecideWhatIsShown() throws Exception {
        server = SdkHost.start(null);
        // Three messages on "buy": one limited to once a session, one flagged handledOutsideSDK,
        // and one whose schedule has already ended.
        server.putInAppMessage(nativeMessage("session", "ONCE_PER_SESSION", "red"));
        final Map<String, Object> byApp = new HashMap<>(nativeMessage("app", "EVERY_TIME", "red"));
        byApp.put("handledOutsideSDK", true);
        server.putInAppMessage(byApp);
        final Map<String, Object> ended = new HashMap<>(nativeMessage("ended", "EVERY_TIME", "red"));
        ended.put("schedule", Map.of("end", "2000-01-01T00:00:00.000Z"));
        server.putInAppMessage(ended);
        final Activity activity = startSession();
        final List<InAppMessageContent> handed = new CopyOnWriteArrayList<>();
        // Receives the content of messages handled outside the SDK instead of a display activity.
        instance().getInAppMessaging().subscribeToMessages(handed::add);
        final DataroidSdk module = SdkHost.module();

        collect(module, "red");
        final Intent started = nextStarted(activity);
        // Only the once-per-session message starts an activity; the app's message goes to the
        // subscriber and the ended one is dropped.
        assertEquals("session", messageId(started));
        assertNull(shadowOf(activity).getNextStartedActivity());
        Robolectric.buildActivity(InAppMessageActivity.class, started).setup();
        assertEquals(1, handed.size());
        assertEquals("Hello", handed.get(0).getTitle());
        // The message handed to the app is still tracked as read.
        SdkHost.awaitWithWork(() -> hasEvent("inappMessageRead", "inappMessageId", "app"));

        // Shown once in the session, the app's message every time, the ended one never.
        collect(module, "red");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, handed.size());
    }

    @Test
    public void inAppMessagingIsTurnedOffAndOnFromTheBridgeModule() throws Exception {
        server = SdkHost.start(null);
        server.putInAppMessage(nativeMessage("red", "EVERY_TIME", "red"));
        final Activity activity = startSession();
        final DataroidSdk module = SdkHost.module();

        final SdkHost.Result off = new SdkHost.Result();
        // Once the module has turned messaging off, a matching event starts no activity.
        module.disableInAppMessaging(off);
        off.await();
        collect(module, "red");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Turned on in a started session, the messages are fetched again and shown.
        final SdkHost.Result on = new SdkHost.Result();
        module.enableInAppMessaging(on);
        on.await();
        // Turning messaging on in a running session makes a second fetch, seen both as a second
        // inappMessagesFetched event and as a second request to the message endpoint.
        SdkHost.await(() -> fetches.size() == 2);
        assertEquals(2, server.requests().stream().filter(r -> r.path().equals("inapp-message/in-app")).count());
        collect(module, "red");
        assertEquals("red", messageId(nextStarted(activity)));
    }

    @Test
    public void customContentIsDownloadedStoredAndShownWithItsJavaScriptBridge() throws Exception {
        // The device is made to report WebView support before the SDK starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        server = SdkHost.start(null);
        final byte[] html = "<html><body>Offer</body></html>".getBytes(StandardCharsets.UTF_8);
        // Both messages point at the same file, one full-screen on "open" and one as a top banner
        // on "peek".
        server.putFile("content/offer.html", html, "text/html");
        server.putInAppMessage(Map.of(
                "inappMessageId", "custom",
                "defaultLanguage", "en",
                "triggers", List.of(Map.of("eventName", "open", "displayFrequency", "EVERY_TIME")),
                "customContents", List.of(Map.of(
                        "language", "en", "url", server.url() + "content/offer.html", "location", "FULLSCREEN"))));
        server.putInAppMessage(Map.of(
                "inappMessageId", "banner",
                "defaultLanguage", "en",
                "triggers", List.of(Map.of("eventName", "peek", "displayFrequency", "EVERY_TIME")),
                "customContents", List.of(Map.of(
                        "language", "en", "url", server.url() + "content/offer.html", "location", "TOP"))));
        final Activity activity = startSession();
        // Starting the session downloads the content into the manager's in-app cache directory
        // under the file's own name, with the bytes the server sent.
        final File stored = new File(((DefaultInAppDependencies) ((InAppMessagingManager) instance().getInAppMessaging())
                .components).getInAppCacheDirectory(), "offer.html");
        assertArrayEquals(html, Files.readAllBytes(stored.toPath()));

        // A banner is shown over the current activity, and its page can close it.
        final SdkHost.Result peek = new SdkHost.Result();
        SdkHost.module().collectEvent("peek", null, peek);
        peek.await();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is added as the last child of the activity's content view, over what was
        // there.
        SdkHost.await(() -> content.getChildCount() > 0
                && content.getChildAt(content.getChildCount() - 1) instanceof BannerDraggingLayout);
        final BannerDraggingLayout banner = (BannerDraggingLayout) content.getChildAt(content.getChildCount() - 1);
        final WebView bannerView = banner.findViewById(com.valranix.appconnect.sdk.R.id.in_app_banner_web_view);
        // The banner's WebView loads the stored copy through a file URL, not the server URL.
        assertEquals("file://" + stored.getAbsolutePath(), shadowOf(bannerView).getLastLoadedUrl());
        SdkHost.awaitWithWork(() -> hasEvent("inappMessageRead", "inappMessageId", "banner"));
        ((AppConnectCustomInappJavascriptInterface) shadowOf(bannerView).getJavascriptInterface("android")).connectClose();
        SdkHost.await(() -> banner.getParent() == null);

        final SdkHost.Result result = new SdkHost.Result();
        SdkHost.module().collectEvent("open", null, result);
        result.await();
        final Intent started = nextStarted(activity);
        assertEquals(InAppMessageCustomActivity.class.getName(), started.getComponent().getClassName());

        // A full-screen message: its activity shows the stored file and gives the page its bridge.
        final InAppMessageCustomActivity shown =
                Robolectric.buildActivity(InAppMessageCustomActivity.class, started).setup().get();
        final WebView webView = shown.findViewById(com.valranix.appconnect.sdk.R.id.in_app_custom_web_view);
        assertEquals("file://" + stored.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
        SdkHost.awaitWithWork(() -> hasEvent("inappMessageRead", "inappMessageId", "custom"));

        final AppConnectCustomInappJavascriptInterface bridge =
                (AppConnectCustomInappJavascriptInterface) shadowOf(webView).getJavascriptInterface("android");
        // A COPY button from the page is tracked as a click and puts its textToCopy on the
        // clipboard.
        bridge.connectButton("{\"buttonId\":\"copy\",\"action\":\"COPY\",\"textToCopy\":\"CODE1\"}");
        // A web message from source connect-sdk-in-app-event carries its event as a JSON string
        // inside the JSON; it is collected as pageSeen with its page attribute and the showing
        // message's id.
        bridge.webMessage("{\"source\":\"connect-sdk-in-app-event\",\"payload\":"
                + "\"{\\\"eventName\\\":\\\"pageSeen\\\",\\\"attributes\\\":{\\\"page\\\":\\\"2\\\"}}\"}");
        SdkHost.awaitWithWork(() -> hasEvent("inappMessageButtonClick", "buttonId", "copy")
                && hasEvent("pageSeen", "inappMessageId", "custom") && hasEvent("pageSeen", "page", "2"));
        final ClipboardManager clipboard = (ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Closing from the page finishes the full-screen activity.
        bridge.connectClose();
        SdkHost.await(shown::isFinishing);
    }

    @Test
    public void emptyContentIsNotStoredNorShownAndTheFetchIsStillTracked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        server = SdkHost.start(null);
        server.putFile("content/empty.html", new byte[0], "text/html");
        server.putInAppMessage(Map.of(
                "inappMessageId", "empty",
                "defaultLanguage", "en",
                "triggers", List.of(Map.of("eventName", "open", "displayFrequency", "EVERY_TIME")),
                "customContents", List.of(Map.of(
                        "language", "en", "url", server.url() + "content/empty.html", "location", "FULLSCREEN"))));
        final Activity activity = startSession();
        // The empty file is requested at session start, but nothing is written to the cache for
        // it.
        assertTrue(server.requests().stream().anyMatch(r -> r.path().equals("content/empty.html")));
        assertFalse(new File(((DefaultInAppDependencies) ((InAppMessagingManager) instance().getInAppMessaging())
                .components).getInAppCacheDirectory(), "empty.html").exists());

        final SdkHost.Result result = new SdkHost.Result();
        SdkHost.module().collectEvent("open", null, result);
        result.await();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no stored content, the triggering event starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
