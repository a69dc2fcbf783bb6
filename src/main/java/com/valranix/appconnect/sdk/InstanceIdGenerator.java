/*
 * Holds an injected HashUtil and forwards each key to its md5 method. No state changes between
 * calls, and nothing here checks for a null or empty key.
 */
package com.valranix.appconnect.sdk;

import com.valranix.appconnect.sdk.util.HashUtil;

/**
 * Derives the id of an SDK instance from its SDK key. The same key always gives the same id, so
 * the instance can be found again from data that carries only the key (e.g. a push payload).
 */
final class InstanceIdGenerator {

    private final HashUtil hashUtil;

    InstanceIdGenerator(final HashUtil hashUtil) {
        this.hashUtil = hashUtil;
    }

    /**
     * @return the MD5 hex digest of the SDK key
     */
    String generate(final String sdkKey) {
        return hashUtil.md5(sdkKey);
    }
}
