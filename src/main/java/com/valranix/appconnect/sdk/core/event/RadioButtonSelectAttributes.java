/*
 * Adds a label to the component tracking attributes of a radio button selection, under the same
 * label key that toggle changes use.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a radio button select event.
 */
public final class RadioButtonSelectAttributes extends ComponentTrackingAttributes {

    public RadioButtonSelectAttributes setLabel(final String label) {
        putCustomAttribute(ComponentTrackingAttributeNames.LABEL.getAttributeName(), label);

        return self();
    }

    @Override
    protected RadioButtonSelectAttributes self() {
        return this;
    }
}
