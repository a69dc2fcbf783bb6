/*
 * Empty attribute builder for a clear cart event; only the inherited put methods add attributes.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a clear cart event.
 */
public final class ClearCartAttributes extends BaseAttributeBuilder<ClearCartAttributes> {

    @Override
    protected ClearCartAttributes self() {
        // Returns itself so inherited put calls chain with this type.
        return this;
    }
}
