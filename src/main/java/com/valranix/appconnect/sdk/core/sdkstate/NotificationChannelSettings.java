/*
 * Value object for one notification channel, holding its id, name and enabled flag. Moshi
 * serializes it under the keys given in @Json.
 */
package com.valranix.appconnect.sdk.core.sdkstate;

import com.squareup.moshi.Json;

/**
 * State of one notification channel of the app, as sent in the device settings event.
 */
public final class NotificationChannelSettings {

    @Json(name = "id")
    private final String id;

    @Json(name = "name")
    private final String name;

    @Json(name = "enabled")
    private final boolean enabled;

    public NotificationChannelSettings(final String id, final String name, final boolean enabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
    }
}
