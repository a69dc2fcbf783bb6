/*
 * Decides whether an advertising id carries any usable value.
 */
package com.valranix.appconnect.sdk.util.device;

import com.valranix.appconnect.sdk.util.TextUtils;

/**
 * Rules for advertising ids.
 */
final class AdvertisingIdUtility {

    private AdvertisingIdUtility() {
    }

    /**
     * @return true for an empty id, or for an id of zeros only, which the platform hands out when
     * ad tracking is limited (e.g. "00000000-0000-0000-0000-000000000000")
     */
    static boolean isInvalidAdvertisingId(final String advertisingId) {
        if (TextUtils.isEmpty(advertisingId)) {
            return true;
        }
        // Removing the dashes and zeros leaves an empty string only when nothing else was there.
        // For example, "0000-0001" keeps "1" and counts as valid.
        return advertisingId.replace("-", "").replace("0", "").isEmpty();
    }
}
