/*
 * Maps each component tracking attribute to the name it is stored under. Callers read that name
 * through getAttributeName, so the enum constant and the stored key can differ, as with
 * COMPONENT_ID stored as componentId.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Names of the attributes of component tracking events. They are reserved: only the setters of
 * the component tracking attribute builders write them.
 */
public enum ComponentTrackingAttributeNames {
    ACCESSIBILITY_LABEL("accessibilityLabel"),
    CLASS_NAME("className"),
    COMPONENT_ID("componentId"),
    COORDINATES("coordinates"),
    LABEL("label"),
    TOUCH_POINT("touchPoint"),
    SWIPE_POINTS("swipePoints"),
    IS_CHECKED("isChecked"),
    PLACEHOLDER("placeholder"),
    TEXT_VALUE("textValue");

    private final String attributeName;

    ComponentTrackingAttributeNames(final String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
