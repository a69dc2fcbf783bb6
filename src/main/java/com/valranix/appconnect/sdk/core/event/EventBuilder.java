/*
 * Accumulates an event's name and attributes, then turns them into an Event in one build call.
 * That call also supplies the customer id, device property, session, creation date and device id.
 * Every add writes into the same insertion-ordered map, so on a repeated key the later call wins:
 * an attribute builder giving "a"=1 followed by addAttributes("a", 2) leaves "a"=2. build stores
 * its arguments in the builder's fields and passes the builder itself to the Event constructor, so
 * the getters return the values of the latest build.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.util.DateTimeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the name and attributes of an event and builds the {@link Event} once the customer id,
 * device and session are known.
 */
public final class EventBuilder {

    private final String eventName;

    /**
     * Insertion-ordered, so attributes keep the order in which they were added.
     */
    private final LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();

    /**
     * This field and the four after it are empty until build is called, and every later build
     * overwrites them.
     */
    private String customerId;

    private DeviceProperty deviceProperty;

    private ClientSession clientSession;

    private String clientCreationDate;

    private String deviceId;

    private EventBuilder(final String eventName) {
        this.eventName = eventName;
    }

    /**
     * @param eventName Name of the event.
     * @return A new builder for the event.
     */
    public static EventBuilder newBuilder(final String eventName) {
        // This is the only way to create a builder, because the constructor is private.
        return new EventBuilder(eventName);
    }

    /**
     * Copies the attributes of the given builder. A null builder adds nothing.
     *
     * @param attributeBuilder Attributes of the event.
     * @return This instance.
     */
    public EventBuilder addAttributes(final AttributeBuilder attributeBuilder) {
        if (attributeBuilder != null) {
            // Entries are copied into this builder's own map, so later changes to the attribute
            // builder do not reach this event.
            attributes.putAll(attributeBuilder.getAttributes());
        }

        return this;
    }

    /**
     * @param key   Attribute name.
     * @param value Attribute value.
     * @return This instance.
     */
    public EventBuilder addAttributes(final String key, final Object value) {
        attributes.put(key, value);

        return this;
    }

    /**
     * Copies the given attributes. A null map adds nothing.
     *
     * @param providedAttributes Attributes of the event.
     * @return This instance.
     */
    public EventBuilder addProvidedAttributes(final Map<String, Object> providedAttributes) {
        if (providedAttributes != null) {
            // The same overwrite rule applies here: a provided key replaces an attribute added
            // earlier.
            attributes.putAll(providedAttributes);
        }

        return this;
    }

    /**
     * Builds the event, created now.
     */
    public Event build(final String customerId,
                       final DeviceProperty deviceProperty,
                       final ClientSession clientSession,
                       final String deviceId) {
        // The creation date comes from the current epoch millis, formatted by DateTimeUtil.
        return build(customerId,
                deviceProperty,
                clientSession,
                DateTimeUtil.convertEpochToDate(System.currentTimeMillis()),
                deviceId);
    }

    /**
     * Builds the event with the given creation date. Each call builds a new event with its own
     * copy of the attributes.
     */
    public Event build(final String customerId,
                       final DeviceProperty deviceProperty,
                       final ClientSession clientSession,
                       final String clientCreationDate,
                       final String deviceId) {
        // All five values must be set before new Event(this), because the event is created from
        // this builder.
        this.customerId = customerId;
        this.deviceProperty = deviceProperty;
        this.clientSession = clientSession;
        this.clientCreationDate = clientCreationDate;
        this.deviceId = deviceId;

        return new Event(this);
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * @return A copy of the attributes.
     */
    public Map<String, Object> getAttributes() {
        return new LinkedHashMap<>(attributes);
    }

    public String getCustomerId() {
        return customerId;
    }

    public DeviceProperty getDeviceProperty() {
        return deviceProperty;
    }

    public ClientSession getClientSession() {
        return clientSession;
    }

    public String getClientCreationDate() {
        return clientCreationDate;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
