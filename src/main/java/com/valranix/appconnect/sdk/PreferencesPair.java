/*
 * An immutable holder that pairs two SharedPreferences objects, both fixed at construction; it
 * moves no values itself. The constructor takes the target first and the source second, so
 * swapping the arguments would move values the wrong way.
 */
package com.valranix.appconnect.sdk;

import android.content.SharedPreferences;

/**
 * A preference file and the file its values are moved from.
 */
final class PreferencesPair {

    private final SharedPreferences targetPreferences;
    private final SharedPreferences sourcePreferences;

    PreferencesPair(final SharedPreferences targetPreferences, final SharedPreferences sourcePreferences) {
        this.targetPreferences = targetPreferences;
        this.sourcePreferences = sourcePreferences;
    }

    SharedPreferences getTargetPreferences() {
        return targetPreferences;
    }

    SharedPreferences getSourcePreferences() {
        return sourcePreferences;
    }
}
