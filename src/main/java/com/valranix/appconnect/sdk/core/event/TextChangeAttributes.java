/*
 * Adds the field's placeholder and its current text to the component tracking attributes of a text
 * change. Both setters are optional, store under separate keys and chain.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a text change event.
 */
public final class TextChangeAttributes extends ComponentTrackingAttributes {

    public TextChangeAttributes setPlaceholder(final String placeholder) {
        putCustomAttribute(ComponentTrackingAttributeNames.PLACEHOLDER.getAttributeName(), placeholder);

        return self();
    }

    public TextChangeAttributes setTextValue(final String textValue) {
        putCustomAttribute(ComponentTrackingAttributeNames.TEXT_VALUE.getAttributeName(), textValue);

        return self();
    }

    @Override
    protected TextChangeAttributes self() {
        return this;
    }
}
