/*
 * Reads the running platform's Build constants. Each version check compares SDK_INT with a fixed
 * level, and the string getters return the brand, model and release name unchanged.
 */
package com.valranix.appconnect.sdk.util;

import android.os.Build;

/**
 * {@link BuildInfoProvider} that reads {@link Build}.
 */
public final class BuildInfoProviderImpl implements BuildInfoProvider {

    private static boolean isAtLeast(final int apiLevel) {
        // The comparison is inclusive, so on API 26 isAtLeast(26) is true and isAtLeast(27) is
        // false.
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    @Override
    public boolean isAtLeastApi21() {
        return isAtLeast(21);
    }

    @Override
    public boolean isAtLeastApi23() {
        return isAtLeast(23);
    }

    @Override
    public boolean isAtLeastApi24() {
        return isAtLeast(24);
    }

    @Override
    public boolean isAtLeastApi26() {
        return isAtLeast(26);
    }

    @Override
    public boolean isAtLeastApi27() {
        return isAtLeast(27);
    }

    @Override
    public boolean isAtLeastApi29() {
        return isAtLeast(29);
    }

    @Override
    public boolean isAtLeastApi31() {
        return isAtLeast(31);
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        // RELEASE is the user-visible version string, such as "12", not the API number.
        return Build.VERSION.RELEASE;
    }
}
