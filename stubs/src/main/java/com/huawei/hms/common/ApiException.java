// Stand-in for Huawei HMS's ApiException: a failed HMS call.
package com.huawei.hms.common;

/**
 * No status code, unlike HMS's.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
