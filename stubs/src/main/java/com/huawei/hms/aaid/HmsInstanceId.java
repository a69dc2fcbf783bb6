// Stand-in for Huawei HMS's HmsInstanceId: gets the app's push token. The stand-in's token is a
// random UUID made on the first getToken and kept in the app's SharedPreferences (file
// "com.huawei.hms.aaid", key "token"), so it stays the same for the install. Without an app id
// (see AGConnectOptions) it fails with ApiException.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private static final String PREFERENCES_NAME = "com.huawei.hms.aaid";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;

    private HmsInstanceId(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * scope is ignored and the token comes back at once, whereas HMS's getToken blocks on the
     * network off the main thread.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("app id is empty");
        }
        synchronized (HmsInstanceId.class) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
