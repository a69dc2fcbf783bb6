/*
 * Immutable result of one validation rule. Each result carries one of four integer states and an
 * optional reason. Callers test isInvalid, isBlocked and isModified, and a result for which all
 * three are false is valid. Valid results share one instance with no reason, while every other
 * factory call builds a new object holding its reason.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

/**
 * Outcome of a rule: valid, invalid (the event is dropped), blocked by rate limiting (dropped), or
 * modified by the rule (kept).
 */
public final class ValidatorResult {

    /**
     * Private codes: only the factories create results, so the state is always one of these four
     * values.
     */
    private static final int VALID = 0;
    private static final int INVALID = 1;
    private static final int BLOCKED = 2;
    private static final int MODIFIED = 3;

    /**
     * Shared because a valid result has no reason to carry, so valid() never allocates.
     */
    private static final ValidatorResult VALID_RESULT = new ValidatorResult(VALID, null);

    private final int state;

    private final String reason;

    private ValidatorResult(final int state, final String reason) {
        this.state = state;
        this.reason = reason;
    }

    public static ValidatorResult valid() {
        return VALID_RESULT;
    }

    public static ValidatorResult invalid(final String reason) {
        return new ValidatorResult(INVALID, reason);
    }

    public static ValidatorResult blocked(final String reason) {
        return new ValidatorResult(BLOCKED, reason);
    }

    public static ValidatorResult modified(final String reason) {
        return new ValidatorResult(MODIFIED, reason);
    }

    public boolean isInvalid() {
        return state == INVALID;
    }

    public boolean isBlocked() {
        return state == BLOCKED;
    }

    public boolean isModified() {
        return state == MODIFIED;
    }

    /**
     * @return Why the event is invalid, blocked or modified; null when valid.
     */
    public String getReason() {
        return reason;
    }
}
