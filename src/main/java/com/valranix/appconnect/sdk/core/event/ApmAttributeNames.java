/*
 * Package-private holder of the attribute names that the APM builders, such as HttpCallAttributes,
 * share with the rules that read them, so both sides use one spelling.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attribute names shared by the APM event builders and rules. The names are not given by the
 * code; the plain names of the values are used.
 */
final class ApmAttributeNames {

    static final String URL = "url";
    static final String METHOD = "method";
    static final String DURATION = "duration";
    static final String CONNECTION_TYPE = "connectionType";

    /**
     * Private so the holder is never instantiated; only its constants are used.
     */
    private ApmAttributeNames() {
    }
}
