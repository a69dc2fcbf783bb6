/*
 * Attribute builder that splits its keys into own attributes, which subclasses write through
 * putAttribute, and extras, which are written through putCustomAttribute. ownKeys records every
 * own name and extras holds the extra entries, while the parent's attribute map holds both.
 * Together the two collections decide which writes are allowed and what clearExtras removes. Once
 * a name becomes an own attribute, it stays one for the builder's lifetime.
 */
package com.valranix.appconnect.sdk.core.event;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base of the attribute builders that keep their own attributes apart from the extras added
 * through the put methods. Extras never replace an attribute of the builder's own.
 */
public abstract class AttributesBuilder<T extends AttributesBuilder> extends AttributeBuilder<T> {

    private final Set<String> ownKeys = new HashSet<>();

    private final LinkedHashMap<String, Object> extras = new LinkedHashMap<>();

    AttributesBuilder() {
    }

    /**
     * Sets one of the builder's own attributes, replacing an extra of the same name.
     *
     * @param value Attribute value.
     * @param name  Attribute name.
     */
    protected void putAttribute(final Object value, final String name) {
        // Recording the name first makes later extras of the same name be refused.
        ownKeys.add(name);
        // Dropping the name from extras keeps clearExtras from deleting the own value. For
        // example, an extra "size"=1 followed by putAttribute(2, "size") leaves "size"=2 after
        // clearExtras.
        extras.remove(name);
        // Calls the parent directly, because this class's override would refuse the name just
        // added to ownKeys.
        super.putCustomAttribute(name, value);
    }

    /**
     * Adds an extra attribute, unless the name belongs to one of the builder's own attributes.
     */
    @Override
    protected void putCustomAttribute(final String name, final Object value) {
        // An extra that would overwrite an own attribute is dropped silently and stored nowhere.
        if (ownKeys.contains(name)) {
            return;
        }

        // The extra is kept in both places so that clearExtras knows which keys of the attribute
        // map to remove.
        extras.put(name, value);
        super.putCustomAttribute(name, value);
    }

    /**
     * Removes every extra attribute; the builder's own attributes stay.
     */
    protected void clearExtras() {
        // Only names listed in extras are removed from the map, and putAttribute ensures no own
        // name is ever listed there.
        getAttributeMap().keySet().removeAll(extras.keySet());
        extras.clear();
    }

    /**
     * @return A copy of the extra attributes.
     */
    public Map<String, Object> getExtras() {
        return new LinkedHashMap<>(extras);
    }

    /**
     * @return A copy of every attribute, own ones and extras.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getAttributes() {
        return new LinkedHashMap<String, Object>(getAttributeMap());
    }
}
