// Stand-in for Google Play services' FusedLocationProviderClient. The device's location service is
// played by a store kept per application: requestLocationUpdates stores the request under its
// PendingIntent (a second request with an equal PendingIntent replaces the first),
// removeLocationUpdates drops it. Like the device, it refuses a request from an app that holds
// neither location permission: requestLocationUpdates throws SecurityException. No location arrives by itself: a run reads
// getLocationUpdateRequests() and sends a PendingIntent with a fill-in intent carrying locations as
// LocationResult describes. The returned tasks are already complete.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderClient {

    private static final Map<Context, Map<PendingIntent, LocationRequest>> STORE = new WeakHashMap<>();

    private final Context applicationContext;

    FusedLocationProviderClient(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        if (applicationContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && applicationContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission"
                    + " to perform any location operations.");
        }
        synchronized (STORE) {
            Map<PendingIntent, LocationRequest> requests = STORE.get(applicationContext);
            if (requests == null) {
                requests = new LinkedHashMap<>();
                STORE.put(applicationContext, requests);
            }
            requests.put(pendingIntent, request);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        synchronized (STORE) {
            Map<PendingIntent, LocationRequest> requests = STORE.get(applicationContext);
            if (requests != null) {
                requests.remove(pendingIntent);
            }
        }
        return Tasks.forResult(null);
    }

    /** Stand-in only: the app's active location update requests by their PendingIntent. */
    public Map<PendingIntent, LocationRequest> getLocationUpdateRequests() {
        synchronized (STORE) {
            Map<PendingIntent, LocationRequest> requests = STORE.get(applicationContext);
            return requests == null ? new LinkedHashMap<>() : new LinkedHashMap<>(requests);
        }
    }
}
