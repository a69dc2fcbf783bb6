/*
 * Request body for sending a batch of events. It wraps the list so that Moshi writes an object
 * with a single "events" array.
 */
package com.valranix.appconnect.sdk.network.engage;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.List;

@NullSafe
public class CollectEventsRequestModel {

    /**
     * Serialized under the key "events"; the null-safety check rejects this model while the list
     * is null.
     */
    @RequiredField
    @Json(name = "events")
    private final List<Event> events;

    /**
     * The list is stored as given, not copied, so later changes to it show up in the request.
     */
    public CollectEventsRequestModel(final List<Event> events) {
        this.events = events;
    }
}
