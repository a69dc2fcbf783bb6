/*
 * Button click attributes that add a label setter to the component tracking attributes.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a button click event.
 */
public final class ButtonClickAttributes extends ComponentTrackingAttributes {

    public ButtonClickAttributes setLabel(final String label) {
        // Written through putCustomAttribute, the setter path used for the reserved label name.
        putCustomAttribute(ComponentTrackingAttributeNames.LABEL.getAttributeName(), label);

        return self();
    }

    @Override
    protected ButtonClickAttributes self() {
        return this;
    }
}
