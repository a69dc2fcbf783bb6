/*
 * Appends two strings joined by one separator character to the caller's builder and returns that
 * same builder for chaining.
 */
package com.valranix.appconnect.sdk.internal;

public final class StringBuilderAppender {
    public static StringBuilder append(StringBuilder builder,
                                                String part1,
                                                char separator,
                                                String part2) {
        return builder.append(part1).append(separator).append(part2);
    }
}
