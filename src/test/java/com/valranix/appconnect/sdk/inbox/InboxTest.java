/*
 * Runs the inbox through the React Native bridge module under Robolectric: a push goes to the
 * Firebase messaging service, and the stored message is then listed, filtered, marked read and
 * deleted through module methods that answer into an SdkHost.Result. Each test must call start
 * first. It boots the server with the given options and builds the context and module that every
 * helper uses. Subscription events come back as the events the React context reports, picked out
 * by name in the order they were emitted. The server is stopped after each test.
 */
package com.valranix.appconnect.sdk.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.messaging.RemoteMessage;
import com.valranix.appconnect.sdk.extensions.mobileservices.google.AppConnectFCMListenerService;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** The inbox through the bridge module: push messages stored, queried, read, deleted and announced. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Set by start and null until it runs, so stopServer checks for null when a test fails before
     * starting.
     */
    private SdkServer server;
    private ReactApplicationContext reactContext;
    private DataroidSdk module;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Options go straight to SdkHost.start: null for defaults, or a map such as
     * appInboxStorageLimit 1 to cap the inbox.
     */
    private void start(Map<String, Object> options) throws Exception {
        server = SdkHost.start(options);
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The module is built on this context, so every event it emits is recorded in reactContext
        // for emitted to read.
        module = new DataroidSdk(reactContext);
    }

    /** A push arrives as the device delivers it, to the app's messaging service. */
    private static void deliverPush(String pushId) {
        // Defaults store to "true", so the message is kept in the inbox.
        deliverPush(pushId, "true");
    }

    /**
     * The sdkKey must match the one SdkHost started with, and source is "Connect". Each call sets
     * up a new service instance and hands it one RemoteMessage built from the Bundle.
     */
    private static void deliverPush(String pushId, String store) {
        final Bundle data = new Bundle();
        data.putString("source", "Connect");
        data.putString("sdkKey", SdkHost.sdkKey);
        data.putString("pushId", pushId);
        data.putString("title", "Title " + pushId);
        data.putString("body", "Body");
        data.putString("store", store);
        Robolectric.setupService(AppConnectFCMListenerService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * A null query lists every message. result.await blocks until the module answers, and the
     * ReadableArray under "messages" is copied into a plain List.
     */
    private List<ReadableMap> messages(ReadableMap query) {
        final SdkHost.Result result = new SdkHost.Result();
        module.getAppInboxMessages(query, result);
        final ReadableArray array = result.await().getArray("messages");
        final List<ReadableMap> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getMap(i));
        }
        return list;
    }

    /**
     * The payload is a map for create and update events and the bare message id for delete events,
     * as the assertions below read them.
     */
    private List<Object> emitted(String eventName) {
        final List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Object> event : reactContext.getEmittedEvents()) {
            if (event.getKey().equals(eventName)) {
                data.add(event.getValue());
            }
        }
        return data;
    }

    /**
     * Waits only until the module has answered at least once. It does not check whether the answer
     * was a resolve or a reject.
     */
    private static void answered(java.util.function.Consumer<SdkHost.Result> call) {
        final SdkHost.Result result = new SdkHost.Result();
        call.accept(result);
        SdkHost.await(() -> !result.calls.isEmpty());
    }

    @Test
    public void pushMessageIsStoredQueriedReadAndDeleted() throws Exception {
        start(null);
        // Only a push that asks for it is kept.
        deliverPush("p0", "false");
        deliverPush("p1");
        // Storing happens asynchronously, so the test polls. A count of exactly 1 shows that p0,
        // sent with store "false", was dropped.
        SdkHost.await(() -> messages(null).size() == 1);
        final ReadableMap stored = messages(null).get(0);
        assertEquals("PUSH_MESSAGE", stored.getString("type"));
        assertEquals("UNREAD", stored.getString("status"));
        assertNull(stored.getString("customerId"));
        final String id = stored.getString("id");

        // Filters combine: type and status must both match, and a filter on another type or on
        // READ finds nothing.
        assertEquals(1, messages(JavaOnlyMap.of("type", "PUSH_MESSAGE", "status", "UNREAD")).size());
        assertEquals(0, messages(JavaOnlyMap.of("type", "INAPP_MESSAGE")).size());
        assertEquals(0, messages(JavaOnlyMap.of("status", "READ")).size());

        // answered waits for the read to finish, so the READ query below sees the new status.
        answered(r -> module.readAppInboxMessage(id, r));
        final List<ReadableMap> read = messages(JavaOnlyMap.of("status", "READ"));
        assertEquals(1, read.size());
        assertEquals(id, read.get(0).getString("id"));

        answered(r -> module.deleteAppInboxMessage(id, r));
        assertEquals(0, messages(null).size());
    }

    @Test
    public void subscriptionsEmitCreatedUpdatedAndDeletedMessagesToJavaScript() throws Exception {
        // A limit of one means the second push must evict the first.
        start(Map.of("appInboxStorageLimit", 1));
        // All three subscriptions are made before any push, so the first creation is among the
        // emitted events.
        answered(r -> module.subscribeToCreateMessages(r));
        answered(r -> module.subscribeToUpdateMessages(r));
        answered(r -> module.subscribeToDeleteMessages(r));

        deliverPush("p1");
        SdkHost.await(() -> emitted("DATAROID_CREATE_MESSAGE_EVENT").size() == 1);
        final ReadableMap created = (ReadableMap) emitted("DATAROID_CREATE_MESSAGE_EVENT").get(0);
        assertEquals("UNREAD", created.getString("status"));

        // The user dismisses the notification: the message is updated.
        final NotificationManager notificationManager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test waits for it before reading its
        // deleteIntent.
        SdkHost.await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());
        final Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        // Sending deleteIntent does what the system does on a swipe.
        notification.deleteIntent.send();
        SdkHost.await(() -> emitted("DATAROID_UPDATE_MESSAGE_EVENT").size() == 1);
        final ReadableMap updated = (ReadableMap) emitted("DATAROID_UPDATE_MESSAGE_EVENT").get(0);
        assertEquals(created.getString("id"), updated.getString("id"));
        assertEquals("DISMISSED", updated.getString("status"));

        // A second message goes beyond the storage limit of one: the first is deleted.
        deliverPush("p2");
        SdkHost.await(() -> emitted("DATAROID_DELETE_MESSAGE_EVENT").size() == 1);
        // The delete event carries only the evicted message's id string, not a map.
        assertEquals(created.getString("id"), emitted("DATAROID_DELETE_MESSAGE_EVENT").get(0));
        // The second push is still stored after the eviction, which gives two create events in
        // all.
        SdkHost.await(() -> emitted("DATAROID_CREATE_MESSAGE_EVENT").size() == 2);
    }
}
