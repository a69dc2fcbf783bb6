/*
 * Rejects placeholder customer ids. "null" is matched in any case, such as "NULL", while "-" and
 * "0" must match exactly, so "00" passes.
 */
package com.valranix.appconnect.sdk.util;

/**
 * Rules for customer ids.
 */
public final class CustomerValidationUtil {

    private CustomerValidationUtil() {
    }

    /**
     * @return false for an empty id, the text "null", "-" or "0"; true otherwise
     */
    public static boolean isCustomerIdValid(final String customerId) {
        return !TextUtils.isEmpty(customerId)
                && !"null".equalsIgnoreCase(customerId)
                && !"-".equals(customerId)
                && !"0".equals(customerId);
    }
}
