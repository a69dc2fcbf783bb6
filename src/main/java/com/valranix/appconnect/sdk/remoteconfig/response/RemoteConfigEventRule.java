package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfigCondition;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * An event of a black, white or rate limiting list. Without conditions the rule matches every
 * event of the name; with conditions, only the events for which all of them hold.
 */
@NullSafe
public final class RemoteConfigEventRule {

    @RequiredField
    @Json(name = "eventName")
    private final String eventName;

    @Json(name = "conditions")
    private final List<RemoteConfigCondition> conditions;

    public RemoteConfigEventRule(final String eventName) {
        this.eventName = eventName;
        this.conditions = null;
    }

    public String getEventName() {
        return eventName;
    }

    public List<RemoteConfigCondition> getConditions() {
        return conditions;
    }
}
