/*
 * Each test starts the server with a notification config whose custom-action listener records the
 * extras it receives, and sets up one Activity. Pushes reach the Firebase or HMS messaging service
 * as Bundles built by payload. The posted notification is then read from the shadow
 * NotificationManager, and its PendingIntents are fired either as broadcasts through send or as
 * activity starts through trampoline. Outcomes are checked in two places: the events the server
 * recorded for the SDK key, picked out by event name, and the status of the single inbox message
 * read through the bridge module.
 */
package com.valranix.appconnect.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.ReadableArray;
import com.google.firebase.messaging.RemoteMessage;
import com.valranix.appconnect.sdk.R;
import com.valranix.appconnect.sdk.extensions.mobileservices.google.AppConnectFCMListenerService;
import com.valranix.appconnect.sdk.extensions.mobileservices.huawei.AppConnectHmsMessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/**
 * A push from the server becomes a notification, and what the user does with it comes back to the
 * server as events and to the inbox as the message's state. The device's part is played by
 * delivering the push to the messaging service and by sending the posted notification's
 * PendingIntents as the system does on a tap, a button click or a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Four buttons: a GO_TO_URL, a NOTHING, one with no action and a CUSTOM. The notification's
     * actions array keeps this order, so indexes 0 to 3 name them.
     */
    private static final String BUTTONS = "[{\"buttonId\":\"visit\",\"text\":\"Visit\",\"action\":\"GO_TO_URL\",\"actionURI\":\"https://example.com/offer\"},"
            + "{\"buttonId\":\"later\",\"text\":\"Later\",\"action\":\"NOTHING\"},"
            + "{\"buttonId\":\"bare\",\"text\":\"Bare\"},"
            + "{\"buttonId\":\"custom\",\"text\":\"Custom\",\"action\":\"CUSTOM\"}]";

    private Application app;
    private SdkServer server;
    private NotificationManager notificationManager;
    /** What the app's listener of custom button actions was given. */
    private final List<Map<String, String>> customActions = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's notification settings, with a listener of custom button actions.
        final AppConnectNotificationConfig config = new AppConnectNotificationConfig() {
            @Override
            public OnCustomNotificationActionListener getOnCustomNotificationActionListener() {
                return (context, extras) -> customActions.add(extras);
            }
        };
        server = SdkHost.start(Map.of("notificationConfig", config));
        Robolectric.buildActivity(Activity.class).setup();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushIsShownReportedAndKeptInTheInbox() throws Exception {
        // Pushes the SDK must leave alone: one while the user has notifications off, another
        // sender's, and a silent one.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        fcm(payload("push-off"));
        shadowOf(notificationManager).setNotificationsEnabled(true);
        final Bundle foreign = payload("push-foreign");
        foreign.putString("source", "Other");
        fcm(foreign);
        final Bundle silent = payload("push-silent");
        silent.putString("pushMessageType", "SILENT");
        fcm(silent);

        // The push's image is downloaded from where the server put it.
        final BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.putFile("media/offer.png", png.toByteArray(), "image/png");
        final Bundle withImage = payload("push-1");
        withImage.putString("mediaUrl", server.url() + "media/offer.png");
        fcm(withImage);
        SdkHost.await(() -> shadowOf(notificationManager).size() == 1);
        final Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);

        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(4, notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class).getWidth());
        assertEquals(R.drawable.appconnect_notification_icon, notification.getSmallIcon().getResId());
        assertEquals(List.of("Visit", "Later", "Bare", "Custom"), List.of(notification.actions).stream()
                .map(a -> a.title.toString()).collect(Collectors.toList()));
        // pushId comes back as notificationId, and scheduleId is carried as is.
        assertEquals(Map.of("notificationId", "push-1", "scheduleId", "schedule-1"), awaitEvent("notificationReceived"));
        awaitInboxStatus("UNREAD");
        // Still one received event and one notification, so the three earlier pushes were neither
        // shown nor reported.
        assertEquals(1, events("notificationReceived").size());
        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void aTapOpensTheAppAndMarksTheMessageRead() throws Exception {
        final Notification notification = receive();

        // contentIntent is an activity PendingIntent, so it goes through the trampoline.
        trampoline(notification.contentIntent);

        assertEquals(Map.of("notificationId", "push-1", "scheduleId", "schedule-1"), awaitEvent("notificationOpen"));
        awaitInboxStatus("READ");
        // The tap cancels the notification.
        assertEquals(0, shadowOf(notificationManager).size());
        // After the trampoline itself, the next started activity is the app's own launch activity.
        final Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytetix.MainActivity", launched.getComponent().getClassName());
    }

    @Test
    public void buttonClicksAreReportedAndActedOn() throws Exception {
        final Notification notification = receive();

        // A button without an action records its click and does nothing more.
        trampoline(notification.actions[2].actionIntent);
        assertEquals(Map.of("buttonId", "bare", "notificationId", "push-1", "scheduleId", "schedule-1"),
                awaitEvent("notificationButtonClick"));
        awaitInboxStatus("READ");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(notificationManager).size());

        // A custom button hands the push's own parameters to the app.
        trampoline(notification.actions[3].actionIntent);
        SdkHost.await(() -> !customActions.isEmpty());
        assertEquals(List.of(Map.of("offer", "spring")), customActions);

        // A NOTHING button is a click and a dismissal.
        send(notification.actions[1].actionIntent);
        awaitEvent("notificationDismiss");
        awaitInboxStatus("DISMISSED");
        // The dismissed NOTHING button is still recorded as a click.
        assertTrue(events("notificationButtonClick").stream().anyMatch(e -> "later".equals(e.get("buttonId"))));

        trampoline(notification.actions[0].actionIntent);
        SdkHost.awaitWithWork(() -> events("notificationButtonClick").stream().anyMatch(e -> "visit".equals(e.get("buttonId"))));
        awaitInboxStatus("READ");
        // The GO_TO_URL button opens its actionURI with ACTION_VIEW.
        final Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), view.getData());

        // A push without ids gets its notification id from the clock: a click still finds it.
        final Bundle anonymous = payload("push-2");
        anonymous.remove("pushId");
        anonymous.remove("scheduleId");
        fcm(anonymous);
        SdkHost.await(() -> shadowOf(notificationManager).size() == 1);
        // A count of zero after the click shows the cancel used the same clock-based id the
        // notification was posted with.
        trampoline(shadowOf(notificationManager).getAllNotifications().get(0).actions[2].actionIntent);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void aSwipeIsReportedAsDismissed() throws Exception {
        final Notification notification = receive();

        send(notification.deleteIntent);

        assertEquals(Map.of("notificationId", "push-1", "scheduleId", "schedule-1"), awaitEvent("notificationDismiss"));
        awaitInboxStatus("DISMISSED");
    }

    @Test
    public void aHuaweiPushIsShownAndReported() {
        // The same Bundle goes to the HMS service as an HMS RemoteMessage and yields the same
        // title and event.
        Robolectric.buildService(AppConnectHmsMessageService.class).create().get()
                .onMessageReceived(new com.huawei.hms.push.RemoteMessage(payload("push-1")));

        SdkHost.await(() -> shadowOf(notificationManager).size() == 1);
        assertEquals("Hello", shadowOf(notificationManager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Map.of("notificationId", "push-1", "scheduleId", "schedule-1"), awaitEvent("notificationReceived"));
    }

    /** A push as the server sends it for this app's SDK key. */
    private static Bundle payload(final String pushId) {
        final Bundle data = new Bundle();
        data.putString("source", "Connect");
        data.putString("sdkKey", SdkHost.sdkKey);
        data.putString("pushId", pushId);
        data.putString("scheduleId", "schedule-1");
        data.putString("title", "Hello");
        data.putString("body", "World");
        // store "true" keeps the message in the inbox for awaitInboxStatus.
        data.putString("store", "true");
        // p.offer is the push parameter that the custom button hands on as offer.
        data.putString("p.offer", "spring");
        data.putString("buttons", BUTTONS);
        return data;
    }

    private static void fcm(final Bundle data) {
        // Each call creates a new service, running onCreate, before delivering the message.
        Robolectric.buildService(AppConnectFCMListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** Delivers the push through the Firebase messaging service and gives the posted notification. */
    private Notification receive() {
        fcm(payload("push-1"));
        SdkHost.await(() -> shadowOf(notificationManager).size() == 1);
        return shadowOf(notificationManager).getAllNotifications().get(0);
    }

    /** Sends a broadcast PendingIntent, as the system does, and lets the receiver run. */
    private void send(final PendingIntent intent) throws PendingIntent.CanceledException {
        intent.send();
        // The main looper is run until idle so the receiver has handled the broadcast before the
        // test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends an activity PendingIntent and starts the activity it names, as the system does. */
    private void trampoline(final PendingIntent intent) throws PendingIntent.CanceledException {
        intent.send();
        final Intent started = shadowOf(app).getNextStartedActivity();
        // The intent must target NotificationTrampolineActivity and resolve through the package
        // manager. Only then is that activity built with it, as the system would start it.
        assertEquals(NotificationTrampolineActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));
        Robolectric.buildActivity(NotificationTrampolineActivity.class, started).setup();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> events(final String name) {
        // Keeps the server's events for this SDK key whose eventName matches, and returns their
        // attributes maps in recorded order.
        return server.events(SdkHost.sdkKey).stream().filter(e -> name.equals(e.get("eventName")))
                .map(e -> (Map<String, Object>) e.get("attributes")).collect(Collectors.toList());
    }

    private Map<String, Object> awaitEvent(final String name) {
        // Returns the first event of that name once one has been recorded.
        SdkHost.awaitWithWork(() -> !events(name).isEmpty());
        return events(name).get(0);
    }

    private static void awaitInboxStatus(final String status) {
        // Polls until there is exactly one inbox message and it has the wanted status. A second
        // stored message would keep the wait from ending.
        SdkHost.await(() -> {
            final SdkHost.Result result = new SdkHost.Result();
            SdkHost.module().getAppInboxMessages(null, result);
            final ReadableArray messages = result.await().getArray("messages");
            return messages.size() == 1 && status.equals(messages.getMap(0).getString("status"));
        });
    }
}
