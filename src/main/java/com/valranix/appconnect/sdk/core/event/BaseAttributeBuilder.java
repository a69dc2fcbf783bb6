/*
 * Attribute builder base whose public put overloads write through putCustomAttribute unless
 * isKeyReserved refuses the name. Subclasses override isKeyReserved to protect keys that their own
 * setters write, and those setters call putCustomAttribute directly, skipping the check. Here no
 * key is reserved. Every put returns self(), so a chain of calls continues even when a value is
 * dropped.
 */
package com.valranix.appconnect.sdk.core.event;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the attribute builders whose own setters write some keys. The public put methods skip
 * those reserved keys, so only the setters can write them.
 */
public abstract class BaseAttributeBuilder<T extends BaseAttributeBuilder> extends AttributeBuilder<T> {

    BaseAttributeBuilder() {
    }

    /**
     * @param key Attribute name.
     * @return Whether the key may only be written by this builder's own setters.
     */
    protected boolean isKeyReserved(String key) {
        // Default answer: nothing is reserved, so every put is written.
        return false;
    }

    /**
     * @return A copy of the attributes.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getAttributes() {
        return new LinkedHashMap<String, Object>(getAttributeMap());
    }

    /**
     * All nine put overloads share this path. A refused name is dropped without error, and the
     * builder is still returned so chaining is unaffected.
     */
    private T putUnlessReserved(final String name, final Object value) {
        if (!isKeyReserved(name)) {
            putCustomAttribute(name, value);
        }

        return self();
    }

    @Override
    public T put(final String name, final Integer value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final Double value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final Float value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final Boolean value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final String value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final BigDecimal value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final Date value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final int[] value) {
        return putUnlessReserved(name, value);
    }

    @Override
    public T put(final String name, final String[] value) {
        return putUnlessReserved(name, value);
    }
}
