// Stand-in for Huawei HMS Push's HmsMessaging: the app's push settings. The auto-init switch is
// written to the app's SharedPreferences (file "com.huawei.hms.push", key "auto_init").
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lacks HMS's turnOnPush, turnOffPush, subscribe and unsubscribe.
 */
public class HmsMessaging {

    private static final String PREFERENCES_NAME = "com.huawei.hms.push";
    private static final String KEY_AUTO_INIT = "auto_init";

    private final SharedPreferences preferences;

    private HmsMessaging(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enable) {
        preferences.edit().putBoolean(KEY_AUTO_INIT, enable).commit();
    }
}
