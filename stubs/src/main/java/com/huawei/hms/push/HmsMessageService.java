// Stand-in for Huawei HMS Push's HmsMessageService: the Service an app extends to be told of push
// messages and new tokens. Nothing delivers them by itself here: a run plays the device and calls
// onMessageReceived / onNewToken on the created service.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
