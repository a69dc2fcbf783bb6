/*
 * Adds a label and the checked state to the component tracking attributes of a toggle change; the
 * label uses the same key as radio button selections.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a toggle change event.
 */
public final class ToggleChangeAttributes extends ComponentTrackingAttributes {

    public ToggleChangeAttributes setLabel(final String label) {
        putCustomAttribute(ComponentTrackingAttributeNames.LABEL.getAttributeName(), label);

        return self();
    }

    public ToggleChangeAttributes setIsChecked(final boolean isChecked) {
        putCustomAttribute(ComponentTrackingAttributeNames.IS_CHECKED.getAttributeName(), isChecked);

        return self();
    }

    @Override
    protected ToggleChangeAttributes self() {
        return this;
    }
}
