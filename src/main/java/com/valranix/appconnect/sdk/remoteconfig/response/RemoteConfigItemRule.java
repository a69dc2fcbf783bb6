package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfigCondition;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * A rule of a remote config item: its value applies when all of its conditions hold. A rule
 * without conditions never applies.
 */
@NullSafe
public final class RemoteConfigItemRule<T> {

    @Json(name = "conditions")
    private List<RemoteConfigCondition> conditions;

    @RequiredField
    @Json(name = "value")
    private T value;

    public List<RemoteConfigCondition> getConditions() {
        return conditions;
    }

    public T getValue() {
        return value;
    }
}
