package com.valranix.appconnect.sdk.core.event.attributeprovider;

import com.valranix.appconnect.sdk.core.event.ComponentTrackingAttributeNames;

/**
 * It provides attributes for button click event.
 */
public final class ButtonClickProvidableAttributes extends ProvidableAttributes {

    /**
     * Accessibility label of button for impaired users
     *
     * @param accessibilityLabel of button
     * @return instance of {@link ButtonClickProvidableAttributes}
     */
    public ButtonClickProvidableAttributes setAccessibilityLabel(String accessibilityLabel) {
        // The attribute is stored even when null. A repeated call replaces the earlier value, and
        // the setters return this for chaining.
        attributes.put(ComponentTrackingAttributeNames.ACCESSIBILITY_LABEL.getAttributeName(), accessibilityLabel);
        return this;
    }

    /**
     * Label of button
     *
     * @param label of button
     * @return instance of {@link ButtonClickProvidableAttributes}
     */
    public ButtonClickProvidableAttributes setLabel(String label) {
        attributes.put(ComponentTrackingAttributeNames.LABEL.getAttributeName(), label);
        return this;
    }
}
