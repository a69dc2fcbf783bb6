/*
 * Lets SDK code attach attributes of any name and value type to an event; put stores each pair
 * through the shared builder and returns self(), so calls chain.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Free-form attributes of an event collected by the SDK itself, which may take values of any
 * type.
 */
public final class InternalAttributes extends BaseAttributeBuilder<InternalAttributes> {

    /**
     * @param name  Attribute name.
     * @param value Attribute value of any type.
     * @return This instance.
     */
    public InternalAttributes put(final String name, final Object value) {
        putCustomAttribute(name, value);

        return self();
    }

    @Override
    protected InternalAttributes self() {
        return this;
    }
}
