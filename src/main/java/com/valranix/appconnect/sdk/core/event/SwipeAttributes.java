/*
 * Adds the start and end of a swipe to its component tracking attributes, as one nested map under
 * a single key.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.autocollect.gesture.TouchPoint;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes of a swipe event.
 */
public final class SwipeAttributes extends ComponentTrackingAttributes {

    /**
     * Stores both points under one attribute, as an object with "swipeStart" and "swipeEnd".
     */
    public SwipeAttributes setSwipePoints(final TouchPoint swipeStart, final TouchPoint swipeEnd) {
        // LinkedHashMap keeps insertion order, so start always comes before end when the map is
        // iterated or written out.
        final Map<String, Object> swipePoints = new LinkedHashMap<>();
        swipePoints.put("swipeStart", swipeStart);
        swipePoints.put("swipeEnd", swipeEnd);
        putCustomAttribute(ComponentTrackingAttributeNames.SWIPE_POINTS.getAttributeName(), swipePoints);

        return self();
    }

    @Override
    protected SwipeAttributes self() {
        return this;
    }
}
