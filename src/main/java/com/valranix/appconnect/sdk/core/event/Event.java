package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.annotations.MapProperty;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.squareup.moshi.Json;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Represents an Event to be dispatched
 */
@NullSafe
public class Event {
    /**
     * Auto-generated ID for event collection
     */
    @MapProperty(value = "eventId")
    @RequiredField
    @Json(name = "eventId")
    private final String eventId;

    /**
     * The name of the event
     */
    @MapProperty(value = "eventName")
    @RequiredField
    @Json(name = "eventName")
    private final String eventName;

    /**
     * Device property object associated with the event
     */
    @MapProperty(value = "deviceProperty")
    @Json(name = "deviceProperty")
    private final DeviceProperty deviceProperty;

    /**
     * Client session object associated with the event
     */
    @MapProperty(value = "clientSession")
    @Json(name = "clientSession")
    private final ClientSession clientSession;

    /**
     * Event creation date
     */
    @MapProperty(value = "clientCreationDate")
    @RequiredField
    @Json(name = "clientCreationDate")
    private final String clientCreationDate;

    /**
     * An object which holds key value pair of event data
     */
    @MapProperty(value = "attributes")
    @Json(name = "attributes")
    private Map<String, Object> attributes;

    /**
     * An object which holds key/value pairs that are related to the user location.
     */
    @MapProperty(value = "geo")
    @Json(name = "geo")
    private Map<String, Object> geolocation;

    /**
     * Device identifier
     */
    @MapProperty(value = "deviceId")
    @RequiredField
    @Json(name = "deviceId")
    private final String deviceId;

    /**
     * Customer identifier associated with the user
     */
    @MapProperty(value = "customerId")
    @Json(name = "customerId")
    private final String customerId;

    /**
     * Row key set through setEventPk. Being transient, it is left out of serialization.
     */
    private transient Long eventPk;

    /**
     * Each event built this way gets a fresh random UUID as its eventId. Geolocation is not taken
     * from the builder and stays null until setGeolocationAttributes is called.
     */
    protected Event(final EventBuilder eventBuilder) {
        this.eventId = UUID.randomUUID().toString();
        this.eventName = eventBuilder.getEventName();
        this.deviceProperty = eventBuilder.getDeviceProperty();
        this.clientSession = eventBuilder.getClientSession();
        this.clientCreationDate = eventBuilder.getClientCreationDate();
        this.attributes = eventBuilder.getAttributes();
        this.deviceId = eventBuilder.getDeviceId();
        this.customerId = eventBuilder.getCustomerId();
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public String getClientCreationDate() {
        return clientCreationDate;
    }

    public ClientSession getClientSession() {
        return clientSession;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceProperty getDeviceProperty() {
        return deviceProperty;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public Long getEventPk() {
        return eventPk;
    }

    public void setEventPk(Long eventPk) {
        this.eventPk = eventPk;
    }

    /**
     * Copy constructor that keeps the source's eventId. The attributes and geolocation maps are
     * shared, not copied, so later changes through either object show in both. eventPk is not
     * carried over.
     */
    protected Event(Event event) {
        this.eventId = event.eventId;
        this.eventName = event.eventName;
        this.deviceProperty = event.deviceProperty;
        this.clientSession = event.clientSession;
        this.clientCreationDate = event.clientCreationDate;
        this.attributes = event.attributes;
        this.geolocation = event.geolocation;
        this.deviceId = event.deviceId;
        this.customerId = event.customerId;
    }

    /**
     * Set the geolocation attributes of the event
     *
     * @param attributes Attributes related to user location
     */
    public void setGeolocationAttributes(final Map<String, Object> attributes) {
        // An empty map leaves any earlier geolocation untouched rather than clearing it. A null
        // map throws NullPointerException.
        if (attributes.isEmpty()) {
            return;
        }

        this.geolocation = attributes;
    }

    /**
     * Set super attributes which are kept in super attributes properties
     *
     * @param attributes Super attributes to be attached to the event
     */
    public void setSuperAttributes(final Map<String, Object> attributes) {
        // An empty map is ignored, so no "_super" entry is added. A null map throws
        // NullPointerException.
        if (attributes.isEmpty()) {
            return;
        }

        // The builder may have supplied no attributes, so the map is created only when first
        // needed.
        if (this.attributes == null) {
            this.attributes = new HashMap<>();
        }

        // Super attributes are nested under the single "_super" key, replacing any value already
        // stored there.
        this.attributes.put("_super", attributes);
    }

    @Override
    public String toString() {
        return "Event{" +
                "eventId='" + eventId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", customerId='" + customerId + '\'' +
                ", deviceProperty=" + deviceProperty +
                ", clientSession=" + clientSession +
                ", clientCreationDate='" + clientCreationDate + '\'' +
                ", attributes=" + attributes +
                ", geolocation=" + geolocation +
                '}';
    }
}
