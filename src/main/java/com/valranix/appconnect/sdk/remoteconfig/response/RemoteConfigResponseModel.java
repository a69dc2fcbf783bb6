package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

/**
 * Top-level response. Every section may be null, and the mapper replaces missing system and
 * features sections with empty models. A null "enable" item resolves to SDK enabled.
 */
@NullSafe
public final class RemoteConfigResponseModel extends BaseResponseModel {

    /*
     * Top level SDK global toggle
     */
    @Json(name = "enable")
    private final RemoteConfigBooleanItem sdkEnabled;

    /*
     * System parameters
     * It is Optional-Response model can be null
     */
    @Json(name = "system")
    private final RemoteConfigSystemParametersResponseModel systemParams;

    /*
     * Event and Feature toggles
     * It is Optional-Response model can be null
     */
    @Json(name = "features")
    private final RemoteConfigFeaturesResponseModel featuresResponseModel;

    /*
     * Event blacklist & whitelist will come under this object
     * It is Optional-Response model can be null
     */
    @Json(name = "events")
    private final RemoteConfigEventContainer events;

    /**
     * With all four sections null, the mapper resolves every value to its hard-coded default.
     */
    public RemoteConfigResponseModel() {
        this(null, null, null, null);
    }

    public RemoteConfigEventContainer getEvents() {
        return events;
    }

    public RemoteConfigFeaturesResponseModel getFeatures() {
        return featuresResponseModel;
    }

    public RemoteConfigBooleanItem getSdkEnabled() {
        return sdkEnabled;
    }

    public RemoteConfigSystemParametersResponseModel getSystemParams() {
        return systemParams;
    }

    /**
     * Arguments are positional. A null section here is equivalent to omitting it from the JSON.
     */
    public RemoteConfigResponseModel(final RemoteConfigBooleanItem sdkEnabled,
                                     final RemoteConfigSystemParametersResponseModel systemParams,
                                     final RemoteConfigFeaturesResponseModel featuresResponseModel,
                                     final RemoteConfigEventContainer events) {
        this.sdkEnabled = sdkEnabled;
        this.systemParams = systemParams;
        this.featuresResponseModel = featuresResponseModel;
        this.events = events;
    }
}
