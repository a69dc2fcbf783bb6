/*
 * Checks currency codes with java.util.Currency; it logs why a code is rejected and returns false
 * instead of throwing.
 */
package com.valranix.appconnect.sdk.util;

import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Currency;

/**
 * Checks currency codes against ISO 4217.
 */
public final class CurrencyValidator {

    private final Logger logger;

    public CurrencyValidator(final Logger logger) {
        this.logger = logger;
    }

    /**
     * @return true when the code is a known ISO 4217 currency code, e.g. "USD"
     */
    public boolean isValid(final String currencyCode) {
        if (TextUtils.isEmpty(currencyCode)) {
            logger.error("Currency code is empty");
            return false;
        }
        try {
            // Currency.getInstance throws IllegalArgumentException for a code it does not know.
            // The lookup is case-sensitive, so "usd" fails.
            Currency.getInstance(currencyCode);
            return true;
        } catch (IllegalArgumentException e) {
            logger.error("Invalid currency code", currencyCode);
            return false;
        }
    }
}
