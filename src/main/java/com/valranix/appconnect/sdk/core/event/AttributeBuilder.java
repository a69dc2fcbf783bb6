package com.valranix.appconnect.sdk.core.event;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base builder class for the event or custom attribute collection. This builder is used to create an
 * attribute map with {@link String} keys.
 */
public abstract class AttributeBuilder<T extends AttributeBuilder> {

    /**
     * The attribute map.
     */
    private final LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();

    /**
     * Package-private, so only builders declared in this package can extend this class.
     */
    AttributeBuilder() {
    }

    /**
     * Returns the attribute map.
     *
     * @return The internal {@link LinkedHashMap} of attributes.
     */
    @SuppressWarnings("UnusedReturnValue")
    final LinkedHashMap getAttributeMap() {
        return attributes;
    }

    /**
     * Sets an attribute which is an integer.
     *
     * @param name  {@link Event} attribute name.
     * @param value An integer as a {@link Event} attribute.
     * @return This instance.
     */
    public T put(String name, Integer value) {
        // Putting a name that already exists replaces its value but keeps its original insertion
        // position. Null values are stored as given.
        this.putCustomAttribute(name, value);
        return self();
    }

    /**
     * Every typed put goes through here, so a subclass can override it to filter or check all
     * attributes in one place.
     */
    protected void putCustomAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }

    /**
     * Sets an attribute which is a double.
     *
     * @param name  {@link Event} attribute name.
     * @param value A double as a {@link Event} attribute.
     * @return This instance.
     */
    public T put(String name, Double value) {
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Sets an attribute which is a float.
     *
     * @param name  {@link Event} attribute name.
     * @param value A float as a {@link Event} attribute.
     * @return This instance.
     */
    public T put(String name, Float value) {
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Sets an attribute which is a boolean.
     *
     * @param name  {@link Event} attribute name.
     * @param value A boolean as a {@link Event} attribute.
     * @return This instance.
     */
    public T put(String name, Boolean value) {
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Sets an attribute which is a string.
     *
     * @param name  {@link Event} attribute name.
     * @param value A string as a {@link Event} attribute.
     * @return This instance.
     */
    public T put(String name, String value) {
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Sets an attribute which is a decimal.
     *
     * @param name  {@link Event} attribute name.
     * @param value A decimal as a {@link Event} attribute.
     * @return This instance.
     */
    public T put(String name, BigDecimal value) {
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Sets an attribute which is a date.
     *
     * @param name  {@link Event} attribute name.
     * @param value A date as a {@link Event} attribute.
     * @return This instance.
     */
    public T put(String name, Date value) {
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Sets an attribute which is an array of integers.
     *
     * @param name Event attribute name.
     * @param value An array of integers as a event attribute.
     * @return This instance.
     */
    public T put(String name, int[] value) {
        // Arrays are stored by reference; changing the array after this call changes the stored
        // attribute.
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Sets an attribute which is an array of strings.
     *
     * @param name Event attribute name.
     * @param value An array of strings as a event attribute.
     * @return This instance.
     */
    public T put(String name, String[] value) {
        this.putCustomAttribute(name, value);

        return self();
    }

    /**
     * Returns the attribute map.
     *
     * @return The attributes map of the builder.
     */
    public abstract Map<String, Object> getAttributes();

    /**
     * Returns the reference of {@link T} instance. This is generally used to circumvent
     * casting when multiple callers are involved while building up the builder.
     *
     * @return the self reference of the concrete builder type {@link T}
     */
    protected abstract T self();
}
