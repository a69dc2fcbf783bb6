/*
 * Builds a per-instance database file name by prefixing the base name with the instance id, so
 * each SDK instance gets its own file.
 */
package com.valranix.appconnect.sdk.internal;

/**
 * Names the database file of an SDK instance.
 */
public final class DatabaseNameBuilder {

    private DatabaseNameBuilder() {
    }

    /**
     * The instance id followed by the base name, like the preference files; the empty instance id
     * gives the base name alone, the name used before several instances were supported.
     */
    public static String buildName(final String instanceId, final String baseName) {
        // Plain concatenation with no separator: instance "7" and base "inbox.db" give
        // "7inbox.db"; a null instance id becomes the text "null".
        return instanceId + baseName;
    }
}
