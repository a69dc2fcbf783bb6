/*
 * Response model that Moshi fills with the list under "nearbyGeofences", alongside the base
 * success and error fields. The list is not required, so it may be null when the server omits it.
 */
package com.valranix.appconnect.sdk.network.push;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.models.AppConnectGeofence;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * Geofences near a location. The JSON key is not given by the code; it is the field's own name.
 */
@NullSafe
public final class NearbyGeofencesResponseModel extends BaseResponseModel {

    @Json(name = "nearbyGeofences")
    private List<AppConnectGeofence> nearbyGeofences;

    private NearbyGeofencesResponseModel() {
        super();
    }

    public List<AppConnectGeofence> getNearbyGeofences() {
        return nearbyGeofences;
    }
}
