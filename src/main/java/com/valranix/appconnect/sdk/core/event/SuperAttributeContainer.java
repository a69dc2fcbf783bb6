package com.valranix.appconnect.sdk.core.event;

import java.util.Map;

/**
 * Storage of the super attributes.
 */
public interface SuperAttributeContainer {

    /**
     * @param key Key of a super attribute.
     * @return Whether a super attribute is stored under the key.
     */
    boolean contains(String key);

    /**
     * @return A copy of every stored super attribute.
     */
    Map<String, Object> getAllSuperAttributes();

    /**
     * @param key Key of the super attribute to remove.
     * @return False when no super attribute was stored under the key.
     */
    boolean clearSuperAttribute(String key);

    /**
     * @param key   Key of the super attribute.
     * @param value Value of the super attribute; replaces an earlier one under the same key.
     */
    void setSuperAttribute(String key, Object value);
}
