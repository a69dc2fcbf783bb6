// Stand-in for Google Play services' GeofencingClient. The device's geofencing service is played by
// a store kept per application: addGeofences stores each geofence with the PendingIntent to send on
// a transition (a geofence with the same request id is replaced), removeGeofences drops those of a
// PendingIntent. Like the device, it keeps at most 100 geofences per app; an add that would go over
// fails with ApiException(GEOFENCE_TOO_MANY_GEOFENCES) and stores nothing. No transition fires by
// itself: a run reads getRegisteredGeofences() and sends a geofence's PendingIntent with a fill-in
// intent made as GeofencingEvent describes. The returned tasks are already complete.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient {

    private static final int MAX_GEOFENCES_PER_APP = 100;
    /** Per application: request id → (geofence, PendingIntent). */
    private static final Map<Context, Map<String, Map.Entry<Geofence, PendingIntent>>> STORE = new WeakHashMap<>();

    private final Context applicationContext;

    GeofencingClient(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * Unlike Play services, no location permission is checked, location being off never fails, and
     * its limit of five PendingIntents per app is not kept.
     */
    public Task<Void> addGeofences(GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        synchronized (STORE) {
            Map<String, Map.Entry<Geofence, PendingIntent>> registered = registered();
            Map<String, Map.Entry<Geofence, PendingIntent>> updated = new LinkedHashMap<>(registered);
            for (Geofence geofence : geofencingRequest.getGeofences()) {
                updated.remove(geofence.getRequestId());
                updated.put(geofence.getRequestId(), new AbstractMap.SimpleImmutableEntry<>(geofence, pendingIntent));
            }
            // Counted after replacements on the copy: 100 stored plus a re-added id stays at 100
            // and succeeds; a new id gives 101 and fails with the store untouched.
            if (updated.size() > MAX_GEOFENCES_PER_APP) {
                return Tasks.forException(new ApiException(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES,
                        GeofenceStatusCodes.getStatusCodeString(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES)));
            }
            registered.clear();
            registered.putAll(updated);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (STORE) {
            for (Iterator<Map.Entry<Geofence, PendingIntent>> it = registered().values().iterator(); it.hasNext(); ) {
                if (it.next().getValue().equals(pendingIntent)) {
                    it.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** Stand-in only: the app's registered geofences, in the order added, with their PendingIntent. */
    public Map<Geofence, PendingIntent> getRegisteredGeofences() {
        Map<Geofence, PendingIntent> result = new LinkedHashMap<>();
        synchronized (STORE) {
            for (Map.Entry<Geofence, PendingIntent> entry : registered().values()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private Map<String, Map.Entry<Geofence, PendingIntent>> registered() {
        Map<String, Map.Entry<Geofence, PendingIntent>> registered = STORE.get(applicationContext);
        if (registered == null) {
            registered = new LinkedHashMap<>();
            STORE.put(applicationContext, registered);
        }
        return registered;
    }
}
