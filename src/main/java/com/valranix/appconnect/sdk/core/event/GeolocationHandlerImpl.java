/*
 * Location store that keeps coordinates, continent, country, region and city in one
 * insertion-ordered map, with every method synchronized on the instance. Setters and clear methods
 * always change the map, whatever the remote config says. Only getAll consults
 * isGeolocationEnabled, and it does so on every call. Values set while the feature is disabled
 * therefore appear once it is enabled: setCity("Lyon") while disabled gives an empty map, and
 * after enabling getAll returns {city=Lyon}.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the location values in memory. They are attached to events only while the geolocation
 * feature is enabled by remote config.
 */
class GeolocationHandlerImpl implements GeolocationHandler {

    // Keys of the "geo" object; not given by the code, so the plain field names are used.
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String CONTINENT = "continent";
    private static final String COUNTRY = "country";
    private static final String REGION = "region";
    private static final String CITY = "city";

    private final RemoteConfig remoteConfig;

    private final Map<String, Object> geolocation = new LinkedHashMap<>();

    GeolocationHandlerImpl(final RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    /**
     * Returns a copy: events keep the map they are given while they wait to be stored.
     */
    @Override
    public synchronized Map<String, Object> getAll() {
        if (!remoteConfig.isGeolocationEnabled()) {
            // This empty map is immutable, so a caller that adds to the result gets an
            // UnsupportedOperationException.
            return Collections.emptyMap();
        }

        return new LinkedHashMap<>(geolocation);
    }

    @Override
    public synchronized void setCoordinates(final double latitude, final double longitude) {
        // Both values are written under one lock, so getAll never returns a latitude without its
        // longitude. The doubles are boxed as Double.
        geolocation.put(LATITUDE, latitude);
        geolocation.put(LONGITUDE, longitude);
    }

    @Override
    public synchronized void clearCoordinates() {
        // Removing a key that is not present does nothing, so clearing an unset value has no
        // effect.
        geolocation.remove(LATITUDE);
        geolocation.remove(LONGITUDE);
    }

    @Override
    public synchronized void setContinent(final String continent) {
        // Null is stored as given, so setContinent(null) leaves a continent key with a null value
        // rather than removing it; clearContinent removes the key.
        geolocation.put(CONTINENT, continent);
    }

    @Override
    public synchronized void clearContinent() {
        geolocation.remove(CONTINENT);
    }

    @Override
    public synchronized void setCountry(final String country) {
        geolocation.put(COUNTRY, country);
    }

    @Override
    public synchronized void clearCountry() {
        geolocation.remove(COUNTRY);
    }

    @Override
    public synchronized void setRegion(final String region) {
        geolocation.put(REGION, region);
    }

    @Override
    public synchronized void clearRegion() {
        geolocation.remove(REGION);
    }

    @Override
    public synchronized void setCity(final String city) {
        geolocation.put(CITY, city);
    }

    @Override
    public synchronized void clearCity() {
        geolocation.remove(CITY);
    }
}
