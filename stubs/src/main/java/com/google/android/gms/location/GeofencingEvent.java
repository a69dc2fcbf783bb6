// Stand-in for Google Play services' GeofencingEvent: what the device sends to a geofence
// PendingIntent. In the stand-in, an intent carries either a transition (int extra EXTRA_TRANSITION,
// a Geofence.GEOFENCE_TRANSITION_* value) with the request ids of the triggering geofences (String[]
// extra EXTRA_REQUEST_IDS), or an error (int extra EXTRA_ERROR_CODE, a GeofenceStatusCodes value),
// e.g.
//   pendingIntent.send(context, 0, new Intent()
//       .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
//       .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] {geofence.getRequestId()}));
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {

    /** Stand-in only: the extra that carries the transition. */
    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    /** Stand-in only: the extra that carries the request ids of the triggering geofences. */
    public static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_REQUEST_IDS";
    /** Stand-in only: the extra that carries an error code instead of a transition. */
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, int geofenceTransition, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
    }

    /** The event the intent carries, or null if it is not a geofencing intent. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // An error extra wins over a transition extra, so a sender that sets both gets an error
        // event.
        if (intent.hasExtra(EXTRA_ERROR_CODE)) {
            return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), -1, null);
        }
        if (!intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        String[] requestIds = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                // Only the request id is carried: unlike Play services' triggering geofences,
                // these report 0 for latitude, radius and transition types.
                geofences.add(new Geofence.Builder().setRequestId(requestId).build());
            }
        }
        return new GeofencingEvent(-1, intent.getIntExtra(EXTRA_TRANSITION, -1), geofences);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The transition, or -1 for an error event. */
    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    /** The triggering geofences (with their request ids), or null for an error event. */
    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
