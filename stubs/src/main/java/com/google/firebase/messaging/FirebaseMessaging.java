// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the app's push registration. The
// stand-in's token is a random UUID made on the first getToken and kept in the app's
// SharedPreferences (file "com.google.firebase.messaging", key "token"), so it stays the same for
// the install; the auto-init switch is written there too (key "auto_init"). The app is
// the process's Application, as Firebase finds it at start; without one, getInstance throws
// IllegalStateException as Firebase does when it is not initialised.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFERENCES_NAME = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTO_INIT = "auto_init";

    private final SharedPreferences preferences;

    private FirebaseMessaging(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        // A new object on each call, unlike Firebase, whose getInstance gives the one instance of
        // the default app.
        return new FirebaseMessaging(application);
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    public void setAutoInitEnabled(boolean enable) {
        preferences.edit().putBoolean(KEY_AUTO_INIT, enable).commit();
    }
}
