// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the Service an app extends to be
// told of push messages and new tokens. Nothing delivers them by itself here: a run plays the
// device and calls onMessageReceived / onNewToken on the created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives no binder, whereas Firebase's messaging service binds one.
        return null;
    }
}
