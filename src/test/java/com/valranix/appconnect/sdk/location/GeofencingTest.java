/*
 * Runs geofencing end to end under Robolectric. enableGeofence makes the SDK request fused
 * location updates. A location sent through that request's PendingIntent makes it query the server
 * for nearby geofences and register them with the GeofencingClient. An enter transition sent
 * through a geofence's PendingIntent makes it fetch and show that geofence's push. The tests read
 * the fused and geofencing clients back to see what the SDK registered, and read the server's
 * recorded requests to check query parameters. Before each test, newProcess clears the location
 * controller's singleton.
 */
package com.valranix.appconnect.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SdkHost.call;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.network.MoshiProvider;
import com.valranix.appconnect.sdk.network.models.GeofenceNotification;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** Geofencing through the bridge module, with the device's location services played by the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

    /**
     * These clients are for the same application the SDK runs in, so their recorded requests and
     * geofences are the ones the SDK made.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final FusedLocationProviderClient fused = LocationServices.getFusedLocationProviderClient(app);
    private final GeofencingClient geofencing = LocationServices.getGeofencingClient(app);
    private SdkServer server;

    /** The location controller is one per process: each test starts as a new process would. */
    @Before
    public void newProcess() throws Exception {
        // The private static field "instance" is set to null, so the next use creates a fresh
        // controller instead of carrying one over from an earlier test.
        final Field instance = LocationUpdatesController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Uses the first registered location-update PendingIntent and sends it a LocationResult
     * holding one location. With no request registered, next() throws, so callers wait for a
     * request first.
     */
    private void sendLocation(final double latitude, final double longitude) throws Exception {
        final Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        fused.getLocationUpdateRequests().keySet().iterator().next().send(app, 0, new Intent()
                .putParcelableArrayListExtra(LocationResult.EXTRA_LOCATIONS, new ArrayList<>(List.of(location))));
    }

    /**
     * Finds the registered geofence by request id, where get() throws if it is absent. It then
     * sends an ENTER transition naming that id to the PendingIntent registered for it.
     */
    private void enter(final String geofenceId) throws Exception {
        final Geofence geofence = geofencing.getRegisteredGeofences().keySet().stream()
                .filter(g -> g.getRequestId().equals(geofenceId)).findFirst().get();
        geofencing.getRegisteredGeofences().get(geofence).send(app, 0, new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] {geofenceId}));
    }

    /**
     * Query values are compared as strings, so 41.001 must appear exactly as "41.001" in the
     * request.
     */
    private boolean asked(final String path, final String key, final String value) {
        return server.requests().stream().anyMatch(r -> r.path().equals(path) && value.equals(r.query().get(key)));
    }

    /**
     * Includes every registered geofence, not only the SDK's, so geofences added by another caller
     * are counted too.
     */
    private Set<String> registeredIds() {
        return geofencing.getRegisteredGeofences().keySet().stream().map(Geofence::getRequestId).collect(Collectors.toSet());
    }

    @Test
    public void locationChangeRegistersServedGeofencesAndEnterShowsTheirPush() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        server = SdkHost.start(null);
        // g-near has pushes for both enter and exit, while g-quiet has none.
        server.putGeofence("g-near", "Near", 41.0, 29.0, 150f);
        server.putGeofence("g-quiet", "Quiet", 41.01, 29.01, 100f);
        server.putGeofencePush("g-near", "ON_ENTER",
                Map.of("pushId", "push-1", "message", Map.of("title", "Welcome", "text", "You are near")));
        server.putGeofencePush("g-near", "ON_EXIT",
                Map.of("pushId", "push-2", "message", Map.of("title", "Bye", "text", "You left")));
        final DataroidSdk module = SdkHost.module();

        call(module::enableGeofence);
        // The SDK asks for updates 3 s after enabling.
        SdkHost.await(() -> !fused.getLocationUpdateRequests().isEmpty());

        sendLocation(41.001, 29.002);
        // One location is enough to register both served geofences.
        SdkHost.awaitWithWork(() -> registeredIds().size() == 2);
        assertTrue(asked("push-manager/geofence", "latitude", "41.001")
                && asked("push-manager/geofence", "longitude", "29.002"));
        final Geofence near = geofencing.getRegisteredGeofences().keySet().iterator().next();
        assertEquals("g-near", near.getRequestId());
        assertEquals(41.0, near.getLatitude(), 0);
        assertEquals(150f, near.getRadius(), 0);
        // Each served geofence is registered for both enter and exit.
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, near.getTransitionTypes());

        // Earlier registrations fill the device's 100: a new geofence makes the add fail, and the
        // SDK's geofences are removed and the served ones added again.
        final PendingIntent geofenceIntent = geofencing.getRegisteredGeofences().get(near);
        final List<Geofence> earlier = new ArrayList<>();
        for (int i = 0; i < 98; i++) {
            earlier.add(new Geofence.Builder().setRequestId("old-" + i).setCircularRegion(40, 28, 100).build());
        }
        geofencing.addGeofences(new GeofencingRequest.Builder().addGeofences(earlier).build(), geofenceIntent);
        server.putGeofence("g-new", "New", 41.002, 29.002, 100f);
        sendLocation(41.002, 29.003);
        // An exact set of three shows that the replace removed everything under the SDK's
        // PendingIntent, the 98 added ones included.
        SdkHost.awaitWithWork(() -> registeredIds().equals(Set.of("g-near", "g-quiet", "g-new")));

        // A geofence without a push for the transition shows nothing and does not hold up the next.
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // g-quiet is entered first so that its missing push is handled before g-near's enter.
        enter("g-quiet");
        SdkHost.awaitWithWork(() -> asked("push-manager/geofence/g-quiet/push", "action", "ON_ENTER"));
        enter("g-near");
        SdkHost.awaitWithWork(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(asked("push-manager/geofence/g-near/push", "action", "ON_ENTER"));
        final Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome", shown.extras.getString(Notification.EXTRA_TITLE));
        // Exactly one notification: the g-quiet entry showed nothing.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Disabling removes both the location-update request and every registered geofence.
        call(module::disableGeofence);
        assertTrue(fused.getLocationUpdateRequests().isEmpty());
        assertTrue(geofencing.getRegisteredGeofences().isEmpty());
    }

    @Test
    public void geofencesStillOverTheDeviceLimitAfterTheReplaceFailOnce() throws Exception {
        // Only fine location is granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = SdkHost.start(null);
        server.putGeofence("g-1", "One", 41.0, 29.0, 100f);
        server.putGeofence("g-2", "Two", 41.001, 29.0, 100f);
        // Another part of the app holds 99 of the device's 100 geofences; the SDK's replace keeps them.
        final PendingIntent other = PendingIntent.getBroadcast(app, 7, new Intent("other"), PendingIntent.FLAG_IMMUTABLE);
        final List<Geofence> others = new ArrayList<>();
        for (int i = 0; i < 99; i++) {
            others.add(new Geofence.Builder().setRequestId("other-" + i).setCircularRegion(40, 28, 100).build());
        }
        geofencing.addGeofences(new GeofencingRequest.Builder().addGeofences(others).build(), other);
        final DataroidSdk module = SdkHost.module();
        call(module::enableGeofence);
        SdkHost.await(() -> !fused.getLocationUpdateRequests().isEmpty());

        sendLocation(41.0, 29.0);
        // Waits for the first failure log, then runs the main looper until idle so that any second
        // attempt would be logged before counting.
        SdkHost.awaitWithWork(() -> failures() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, failures());
        // Only the 99 other geofences remain, since neither SDK geofence was added.
        assertEquals(99, registeredIds().size());
    }

    /**
     * Counts every log line in the test's ShadowLog that starts with the failure text.
     */
    private static long failures() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("Geofences could not be added")).count();
    }

    @Test
    public void geofencePushKeepsItsConversionRulesThroughAParcel() throws Exception {
        // Moshi parses the JSON into GeofenceNotification, including the cnrules list of
        // conversion rules.
        final GeofenceNotification notification = MoshiProvider.getMoshi().adapter(GeofenceNotification.class)
                .fromJson("{\"pushId\":\"p-1\",\"message\":{\"title\":\"Hi\"},"
                        + "\"cnrules\":[{\"goalId\":\"goal-1\",\"conversionEvent\":\"buy\"}]}");
        final Parcel parcel = Parcel.obtain();
        notification.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from where writeToParcel began.
        parcel.setDataPosition(0);
        final GeofenceNotification restored = GeofenceNotification.CREATOR.createFromParcel(parcel);
        // The JSON pushId comes back through getNotificationId.
        assertEquals("p-1", restored.getNotificationId());
        assertEquals("goal-1", restored.getConversionRules().get(0).getGoalId());
        assertEquals("buy", restored.getConversionRules().get(0).getConversionEvent());
    }

    @Test
    public void withoutLocationPermissionUpdatesStartOnlyWhenEnabledAgainWithIt() throws Exception {
        server = SdkHost.start(null);
        final DataroidSdk module = SdkHost.module();
        // The client is found through the registry by the instance id derived from the SDK key, so
        // isEnabled can be read directly.
        final AppConnectGeofencing client = AppConnectInstanceRegistry.getRegistry()
                .get(AppConnectConfig.getInstanceIdFromSdkKey(SdkHost.sdkKey)).getGeofenceClient();

        call(module::enableGeofence);
        // The request fails 3 s later without the permission; geofencing is then not enabled.
        SdkHost.await(() -> !client.isEnabled());
        assertTrue(fused.getLocationUpdateRequests().isEmpty());

        // Once the permission is granted, enabling again does register the location-update
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call(module::enableGeofence);
        SdkHost.await(() -> !fused.getLocationUpdateRequests().isEmpty());
        call(module::disableGeofence);
        assertTrue(fused.getLocationUpdateRequests().isEmpty());
    }
}
