/*
 * The contract the shared reflective checker fulfils: the result says whether the object passed
 * and why not.
 */
package com.valranix.appconnect.sdk.network.converter;

/**
 * Checks an object for {@link com.valranix.appconnect.sdk.network.RequiredField} fields holding
 * null.
 */
public interface NullSafetyChecker {

    NullSafetyCheckerResult checkObjectFieldRequirements(Object object);
}
