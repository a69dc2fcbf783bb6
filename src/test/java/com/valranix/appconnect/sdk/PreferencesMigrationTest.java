/*
 * Seeds the legacy preference files, starts the SDK, waits until the customer id has been
 * migrated, and starts again with the same key. An event collected after that must carry the
 * seeded device and customer ids, and the legacy device file must end up empty.
 */
package com.valranix.appconnect.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.JavaOnlyMap;

import com.valranix.appconnect.sdk.db.KeyValueDBI;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/**
 * An app updated from the single-instance SDK keeps what the SDK stored before: the values of the
 * files without an instance id move into the instance's files at the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesMigrationTest {

    /**
     * Opens one of the test application's preference files by name in private mode.
     */
    private static SharedPreferences legacy(final String fileName) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Both seeds are written with commit, which stores them synchronously, so they exist before
     * the SDK first starts.
     */
    @Test
    public void updatedAppKeepsItsDeviceAndCustomerIds() throws Exception {
        // DevicePreferences' and CustomerPreferences' files and keys, under the empty instance id.
        legacy("3a0ccd32abf1f7e86be62e822854322c4fbade89").edit()
                .putString("3f3fee54df75204b8f696922a3c0419320d9133b", "legacy-device").commit();
        legacy("5d56987ce45da086d03e1c67da21ab7afa4776ca").edit()
                .putString("eabbb209e71ef6e4eb07836ee7e9fd614be62313", "legacy-customer").commit();

        final SdkServer server = SdkHost.start(null);
        // The customer id moves into the database on a thread of its own, so the start after it
        // is the one sure to read it there.
        final AtomicReference<String> stored = new AtomicReference<>();
        // getString answers through its callback, so stored stays null until the migrated customer
        // id is present in the key-value database; polling repeats the lookup until then.
        SdkHost.await(() -> {
            AppConnectInstanceRegistry.getRegistry().get(AppConnectConfig.getInstanceIdFromSdkKey(SdkHost.sdkKey))
                    .getAppConnectDatabase().getKeyValueDBI().getString(KeyValueDBI.Key.CustomerId, stored::set);
            return stored.get() != null;
        });
        SdkHost.startWithKey(SdkHost.sdkKey, server, null);
        // The activity puts the restarted app in foreground, so a session is running when the
        // event is collected.
        Robolectric.buildActivity(Activity.class).setup();
        final SdkHost.Result result = new SdkHost.Result();
        SdkHost.module().collectEvent("afterUpdate", JavaOnlyMap.of(), result);
        assertTrue(result.await().getBoolean("success"));

        // The event passes the rate limit, which reads every entry of its file but the marker.
        SdkHost.awaitWithWork(() -> server.events(SdkHost.sdkKey).stream()
                .anyMatch(e -> "afterUpdate".equals(e.get("eventName"))));
        // The first afterUpdate event the server has; get cannot fail here because the wait above
        // already saw one.
        final Map<String, Object> event = server.events(SdkHost.sdkKey).stream()
                .filter(e -> "afterUpdate".equals(e.get("eventName"))).findFirst().get();
        assertEquals("legacy-device", event.get("deviceId"));
        assertEquals("legacy-customer", event.get("customerId"));
        // Only the device file is checked to be emptied once its value has moved.
        assertTrue(legacy("3a0ccd32abf1f7e86be62e822854322c4fbade89").getAll().isEmpty());
        server.stop();
    }
}
