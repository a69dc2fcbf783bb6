/*
 * Adds the touch point to the component tracking attributes of a touch, under the same key that
 * long presses use for theirs.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.autocollect.gesture.TouchPoint;

/**
 * Attributes of a touch event.
 */
public final class TouchAttributes extends ComponentTrackingAttributes {

    public TouchAttributes setTouchPoint(final TouchPoint touchPoint) {
        putCustomAttribute(ComponentTrackingAttributeNames.TOUCH_POINT.getAttributeName(), touchPoint);

        return self();
    }

    @Override
    protected TouchAttributes self() {
        return this;
    }
}
