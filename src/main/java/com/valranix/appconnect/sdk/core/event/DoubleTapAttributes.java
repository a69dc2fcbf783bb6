/*
 * Double tap attributes that add the tap's touch point to the component tracking attributes.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.autocollect.gesture.TouchPoint;

/**
 * Attributes of a double tap event.
 */
public final class DoubleTapAttributes extends ComponentTrackingAttributes {

    public DoubleTapAttributes setTouchPoint(final TouchPoint touchPoint) {
        // Stored under the reserved touch point name through the setter path, not through the
        // public put methods.
        putCustomAttribute(ComponentTrackingAttributeNames.TOUCH_POINT.getAttributeName(), touchPoint);

        return self();
    }

    @Override
    protected DoubleTapAttributes self() {
        return this;
    }
}
