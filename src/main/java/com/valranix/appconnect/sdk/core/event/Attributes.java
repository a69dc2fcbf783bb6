/*
 * Plain attribute builder with no setters and no reserved keys, for events whose attributes are
 * free-form.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Free-form attributes of an event.
 */
public final class Attributes extends BaseAttributeBuilder<Attributes> {

    @Override
    protected Attributes self() {
        // Returns itself so the inherited put methods chain with the Attributes type.
        return this;
    }
}
