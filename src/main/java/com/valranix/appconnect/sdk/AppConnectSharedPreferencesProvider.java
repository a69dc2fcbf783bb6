/*
 * A single lookup from a preference file name to its SharedPreferences object.
 */
package com.valranix.appconnect.sdk;

import android.content.SharedPreferences;

/**
 * Opens the app's private shared preference files by name.
 */
public interface AppConnectSharedPreferencesProvider {

    SharedPreferences getSharedPreferences(String name);
}
