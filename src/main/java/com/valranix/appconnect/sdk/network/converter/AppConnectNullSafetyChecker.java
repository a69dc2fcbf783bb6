/*
 * Holds one reflective checker, created when the class loads, and returns that same instance on
 * every call.
 */
package com.valranix.appconnect.sdk.network.converter;

/**
 * Gives the shared null-safety checker.
 */
public final class AppConnectNullSafetyChecker {

    private static final NullSafetyChecker INSTANCE = new ReflectiveNullSafetyChecker();

    private AppConnectNullSafetyChecker() {
    }

    public static NullSafetyChecker getInstance() {
        return INSTANCE;
    }
}
