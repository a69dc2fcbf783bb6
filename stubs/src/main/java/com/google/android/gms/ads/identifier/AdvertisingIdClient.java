// Stand-in for Google Play services' AdvertisingIdClient: reads the device's advertising id. The
// stand-in device's id is a random UUID made on first use and kept in the app's SharedPreferences
// (file "com.google.android.gms.ads.identifier", key "advertising_id").
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFERENCES_NAME = "com.google.android.gms.ads.identifier";
    private static final String KEY_ADVERTISING_ID = "advertising_id";

    private AdvertisingIdClient() {
    }

    /**
     * Never throws and may run on the main thread, unlike Play services, which throws
     * IllegalStateException there and IOException on failure.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences =
                context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ADVERTISING_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ADVERTISING_ID, id).commit();
        }
        return new Info(id);
    }

    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
