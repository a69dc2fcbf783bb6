package com.valranix.appconnect.sdk.location;

import java.util.BitSet;

/**
 * Implementation of a completion tracker for keeping track the completion status of an operation,
 * previously defined with a size.
 */
final class CompletionTracker {

    /**
     * One bit per task; setting an already set bit changes nothing, so duplicates count once.
     */
    private final BitSet bits;

    private final int length;

    /**
     * Creates a new {@link CompletionTracker} with the size of {@code length}.
     *
     * @param length Number of tasks to be tracked.
     */
    CompletionTracker(final int length) {
        this.bits = new BitSet(length);
        this.length = length;
    }

    /**
     * Marks a task as completed determined by an {@code index}.
     *
     * @param index Index of task.
     */
    public void markCompleted(final int index) {
        // index must not be negative and should be below length. An index at or above length still
        // sets a bit and is counted.
        bits.set(index);
    }

    /**
     * Checks if all tasks has been completed.
     *
     * @return {@code true} if all tasks has been completed, {@code false} otherwise.
     */
    public boolean isComplete() {
        // For length 3, marking 0 and 2 gives cardinality 2 (not complete); marking 1 then
        // completes it. Length 0 is complete at once.
        return bits.cardinality() == length;
    }

}
