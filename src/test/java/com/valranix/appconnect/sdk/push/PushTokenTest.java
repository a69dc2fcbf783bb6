/*
 * Starts the SDK against an SdkServer and reads back the "device.update.pushToken" events that
 * server receives. It checks that the token known at init arrives, and that each later token
 * handed to the FCM listener service arrives too. A token given while event collection is off is
 * held and sent once collection is on again, unless the push client was disabled in between.
 * awaitToken and tokenEvents are the shared polling and filtering path for both tests.
 */
package com.valranix.appconnect.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.extensions.mobileservices.google.AppConnectFCMListenerService;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** The device's push token reaches the server as the device's token update event. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void tokensReachTheServerOnceEventCollectionAllowsIt() throws Exception {
        final SdkServer server = SdkHost.start(null);
        // The token is read from the Firebase task's result and must be the same token that init
        // sends.
        final String installToken = FirebaseMessaging.getInstance().getToken().getResult();

        // Push is enabled at init: the install's token is sent.
        awaitToken(server, installToken);
        // get(0) is the first token event, so the init token must come before any other one and
        // carry exactly this token and the "FCM" provider.
        assertEquals(Map.of("pushToken", installToken, "pushProvider", "FCM"), tokenEvents(server).get(0));

        // Firebase hands the app a new token.
        final AppConnectFCMListenerService service =
                Robolectric.buildService(AppConnectFCMListenerService.class).create().get();
        service.onNewToken("refreshed-token");
        awaitToken(server, "refreshed-token");

        // A token given while event collection is off is sent once it is on again.
        final SdkHost.Result off = new SdkHost.Result();
        // Each toggle is awaited, so the token below is handed over only after collection is
        // really off.
        SdkHost.module().disableEventCollecting(off);
        off.await();
        service.onNewToken("token-while-off");
        final SdkHost.Result on = new SdkHost.Result();
        SdkHost.module().enableEventCollecting(on);
        on.await();
        awaitToken(server, "token-while-off");
    }

    @Test
    public void disabledPushSendsNoHeldBackTokenWhenEventCollectionIsOnAgain() throws Exception {
        final SdkServer server = SdkHost.start(null);
        awaitToken(server, FirebaseMessaging.getInstance().getToken().getResult());
        // The push client is looked up in the registry by the instance id derived from this run's
        // SDK key.
        AppConnectInstanceRegistry.getRegistry().get(AppConnectConfig.getInstanceIdFromSdkKey(SdkHost.sdkKey))
                .getPushClient().disable();

        final SdkHost.Result off = new SdkHost.Result();
        SdkHost.module().disableEventCollecting(off);
        off.await();
        final AppConnectFCMListenerService service =
                Robolectric.buildService(AppConnectFCMListenerService.class).create().get();
        service.onNewToken("token-after-disable");
        final SdkHost.Result on = new SdkHost.Result();
        SdkHost.module().enableEventCollecting(on);
        on.await();
        // A token handed over now is sent at once, after any token event collected before it.
        service.onNewToken("token-later");
        awaitToken(server, "token-later");
        // The arrival of "token-later" shows that sending resumed, so the absent
        // "token-after-disable" was dropped and is not just late.
        assertTrue(tokenEvents(server).stream().noneMatch(e -> "token-after-disable".equals(e.get("pushToken"))));
    }

    private static void awaitToken(final SdkServer server, final String token) {
        // Polls, letting pending work run, until some token event carries exactly this token.
        SdkHost.awaitWithWork(() -> tokenEvents(server).stream().anyMatch(e -> token.equals(e.get("pushToken"))));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tokenEvents(final SdkServer server) {
        // Keeps only the token update events of this run's key and returns their attribute maps in
        // the order the server holds them.
        return server.events(SdkHost.sdkKey).stream().filter(e -> "device.update.pushToken".equals(e.get("eventName")))
                .map(e -> (Map<String, Object>) e.get("attributes")).collect(Collectors.toList());
    }
}
