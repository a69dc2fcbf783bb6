/*
 * Moshi fills the two event rule lists from the JSON keys named below. Neither field is required,
 * so a response missing either list still passes the required-field check.
 */
package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * The event black and white lists; either may be null.
 */
@NullSafe
public final class RemoteConfigEventContainer {

    @Json(name = "blacklist")
    private List<RemoteConfigEventRule> blacklist;

    @Json(name = "whitelist")
    private List<RemoteConfigEventRule> whitelist;

    /**
     * Returns the list as parsed, or null when its key was absent.
     */
    public List<RemoteConfigEventRule> getBlacklist() {
        return blacklist;
    }

    public List<RemoteConfigEventRule> getWhitelist() {
        return whitelist;
    }
}
