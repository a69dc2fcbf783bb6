/*
 * Immutable check result with a private constructor, so results come only from the two factories.
 * valid() always returns the same shared instance, whose message is null.
 */
package com.valranix.appconnect.sdk.network.converter;

/**
 * Outcome of a null-safety check; an invalid result carries a message naming the field.
 */
public final class NullSafetyCheckerResult {

    private static final NullSafetyCheckerResult VALID = new NullSafetyCheckerResult(true, null);

    private final boolean valid;
    private final String message;

    private NullSafetyCheckerResult(final boolean valid, final String message) {
        this.valid = valid;
        this.message = message;
    }

    public static NullSafetyCheckerResult valid() {
        return VALID;
    }

    /**
     * Each failure gets its own instance, and the message is stored exactly as given, null
     * included.
     */
    public static NullSafetyCheckerResult invalid(final String message) {
        return new NullSafetyCheckerResult(false, message);
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
