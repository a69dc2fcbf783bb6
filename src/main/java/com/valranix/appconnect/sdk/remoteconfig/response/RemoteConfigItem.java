package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * A remote config value: the value of the first rule whose conditions all hold, or else the
 * default. The default is required, so a resolved value is never null.
 */
@NullSafe
public abstract class RemoteConfigItem<T> {

    @RequiredField
    @Json(name = "default")
    private T defaultValue;

    @Json(name = "rules")
    private List<RemoteConfigItemRule<T>> rules;

    public T getDefaultValue() {
        return defaultValue;
    }

    public List<RemoteConfigItemRule<T>> getRules() {
        return rules;
    }
}
