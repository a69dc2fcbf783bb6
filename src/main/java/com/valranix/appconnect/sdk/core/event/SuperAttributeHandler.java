/*
 * Declares reading, removing and setting super attributes, with one set overload per accepted
 * value type, so callers can store only text, numbers, booleans and dates through it.
 */
package com.valranix.appconnect.sdk.core.event;

import java.util.Date;
import java.util.Map;

/**
 * Holds the super attributes, which are attached to every event under the "_super" key.
 */
public interface SuperAttributeHandler {

    /**
     * @param key Key of the super attribute to remove.
     */
    void clear(String key);

    /**
     * @return Every super attribute; an empty map when there is none, never null.
     */
    Map<String, Object> getAll();

    void set(String key, String value);

    void set(String key, int value);

    void set(String key, double value);

    void set(String key, long value);

    void set(String key, float value);

    void set(String key, boolean value);

    /**
     * Date is the only object type besides String that set accepts.
     */
    void set(String key, Date value);
}
