package com.valranix.appconnect.sdk.core.event.attributeprovider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * It provides attributes of an event. This is an abstract class. The subclass specifies event types.
 */
public abstract class ProvidableAttributes {

    /**
     * Subclass setters write here; the outside sees it only through getAttributes.
     */
    protected final Map<String, Object> attributes = new HashMap<>();

    /**
     * The attribute list of an {@link com.valranix.appconnect.sdk.core.event.Event}
     *
     * @return Read-only map of attributes
     */
    public final Map<String, Object> getAttributes() {
        // This is a read-only view, not a copy, so later setter calls show through it.
        return Collections.unmodifiableMap(attributes);
    }
}
