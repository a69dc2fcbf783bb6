package com.valranix.appconnect.sdk.apm;

/**
 * Checks runtime permissions of the application.
 */
public interface PermissionHelper {

    /**
     * @param permission Permission name
     * @return true if the permission is granted
     */
    boolean checkPermission(String permission);
}
