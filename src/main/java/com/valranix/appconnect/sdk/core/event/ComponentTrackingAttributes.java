/*
 * Builds the attribute map for component tracking events. Its setters store component details
 * under the names defined in ComponentTrackingAttributeNames, and isKeyReserved reports those same
 * names to the base builder. setScreenTrackingAttributes copies selected screen values into the
 * same map and records that it did so.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackingAttributeNames;
import com.valranix.appconnect.sdk.autocollect.component.Coordinates;
import com.valranix.appconnect.sdk.util.TextUtils;

import java.util.Map;

/**
 * Attribute builder class that represents the attributes of component tracking events.
 */
public abstract class ComponentTrackingAttributes extends BaseAttributeBuilder<ComponentTrackingAttributes> {

    /**
     * Set only by setScreenTrackingAttributes, and only after a non-null, non-empty screen
     * attribute map was processed.
     */
    private boolean screenTrackingAttributesSet = false;

    @Override
    protected boolean isKeyReserved(String key) {
        // Scans every reserved name and compares with exact, case-sensitive equality; a key that
        // matches none of them is treated as free.
        for (final ComponentTrackingAttributeNames reservedKey : ComponentTrackingAttributeNames.values()) {
            if (reservedKey.getAttributeName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isScreenTrackingAttributesSet() {
        return screenTrackingAttributesSet;
    }

    public ComponentTrackingAttributes setAccessibilityLabel(String accessibilityLabel) {
        this.putCustomAttribute(
                ComponentTrackingAttributeNames.ACCESSIBILITY_LABEL.getAttributeName(),
                accessibilityLabel);

        return self();
    }

    public ComponentTrackingAttributes setClassName(String className) {
        this.putCustomAttribute(
                ComponentTrackingAttributeNames.CLASS_NAME.getAttributeName(),
                className);

        return self();
    }

    public ComponentTrackingAttributes setComponentId(String componentId) {
        this.putCustomAttribute(
                ComponentTrackingAttributeNames.COMPONENT_ID.getAttributeName(),
                componentId);

        return self();
    }

    public ComponentTrackingAttributes setCoordinates(Coordinates coordinates) {
        this.putCustomAttribute(
                ComponentTrackingAttributeNames.COORDINATES.getAttributeName(),
                coordinates);

        return self();
    }

    /**
     * Null or empty input returns at once and leaves the flag unchanged.
     */
    public ComponentTrackingAttributes setScreenTrackingAttributes(ScreenTrackingAttributes attrs) {
        if (attrs == null) {
            return self();
        }

        Map<String, Object> valuesMap = attrs.getAttributes();
        if (valuesMap.isEmpty()) {
            return self();
        }

        // Only view id, view label and view class are copied, each only when its value is a
        // non-empty String. For example, a map with a view id of "home" and an empty view label
        // copies only the view id.
        final String viewIdValue = ScreenTrackingAttributeNames.VIEW_ID.getAttributeName();
        Object value = valuesMap.get(viewIdValue);
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            this.putCustomAttribute(viewIdValue, value);
        }

        final String viewLabelValue = ScreenTrackingAttributeNames.VIEW_LABEL.getAttributeName();
        value = valuesMap.get(viewLabelValue);
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            this.putCustomAttribute(viewLabelValue, value);
        }

        final String viewClassValue = ScreenTrackingAttributeNames.VIEW_CLASS.getAttributeName();
        value = valuesMap.get(viewClassValue);
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            this.putCustomAttribute(viewClassValue, value);
        }

        // Set even when none of the three values was copied, for example when the map holds only
        // other keys.
        screenTrackingAttributesSet = true;

        return self();
    }

    @Override
    public String toString() {
        // Prints the map returned by getAttributes; String.valueOf yields "null" if that map is
        // null.
        return String.valueOf(this.getAttributes());
    }
}
