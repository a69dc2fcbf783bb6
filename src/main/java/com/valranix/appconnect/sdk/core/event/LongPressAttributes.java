/*
 * Adds the touch point to the component tracking attributes of a long press, under the same key
 * that touch events use for theirs.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.autocollect.gesture.TouchPoint;

/**
 * Attributes of a long press event.
 */
public final class LongPressAttributes extends ComponentTrackingAttributes {

    public LongPressAttributes setTouchPoint(final TouchPoint touchPoint) {
        putCustomAttribute(ComponentTrackingAttributeNames.TOUCH_POINT.getAttributeName(), touchPoint);

        return self();
    }

    @Override
    protected LongPressAttributes self() {
        return this;
    }
}
