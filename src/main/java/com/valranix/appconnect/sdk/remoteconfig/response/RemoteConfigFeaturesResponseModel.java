/*
 * Holds the feature toggles from the response's features object, with each field bound to one JSON
 * key through Moshi's @Json name. Each toggle is a RemoteConfigBooleanItem that the mapper
 * resolves against device rules. A field whose key is absent stays null, and the mapper then uses
 * its own default: true for custom events and commerce, false for the rest.
 */
package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

@NullSafe
public class RemoteConfigFeaturesResponseModel {

    @Json(name = "custom")
    private RemoteConfigBooleanItem customEvents;

    @Json(name = "component_interaction")
    private RemoteConfigBooleanItem componentInteraction;

    @Json(name = "screen_interaction")
    private RemoteConfigBooleanItem screenInteraction;

    @Json(name = "apm")
    private RemoteConfigBooleanItem apm;

    @Json(name = "commerce")
    private RemoteConfigBooleanItem commerce;

    @Json(name = "geolocation")
    private RemoteConfigBooleanItem geolocation;

    public RemoteConfigBooleanItem getCustomEvents() {
        return customEvents;
    }

    public RemoteConfigBooleanItem getComponentInteraction() {
        return componentInteraction;
    }

    public RemoteConfigBooleanItem getScreenInteraction() {
        return screenInteraction;
    }

    public RemoteConfigBooleanItem getApm() {
        return apm;
    }

    public RemoteConfigBooleanItem getCommerce() {
        return commerce;
    }

    public RemoteConfigBooleanItem getGeolocation() {
        return geolocation;
    }
}
