/*
 * Interface for the location values attached to events. Each value has a setter and a matching
 * clear method, and getAll reports what is currently set.
 */
package com.valranix.appconnect.sdk.core.event;

import java.util.Map;

/**
 * Holds the user's location, which is attached to every event as its "geo" object.
 */
public interface GeolocationHandler {

    /**
     * @return The location values to attach; an empty map when there is none, never null.
     */
    Map<String, Object> getAll();

    /**
     * Latitude and longitude are set as one pair, and clearCoordinates removes both.
     */
    void setCoordinates(double latitude, double longitude);

    void clearCoordinates();

    void setContinent(String continent);

    void clearContinent();

    void setCountry(String country);

    void clearCountry();

    void setRegion(String region);

    void clearRegion();

    void setCity(String city);

    void clearCity();
}
