/*
 * Looks up boolean resource values by resource id for its callers.
 */
package com.valranix.appconnect.sdk.util;

/**
 * Reads the SDK's resource values.
 */
public interface ResourceRepository {

    boolean getBoolean(int resId);
}
