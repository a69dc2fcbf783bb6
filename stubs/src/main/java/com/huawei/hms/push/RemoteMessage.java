// Stand-in for Huawei HMS Push's RemoteMessage: a push message. Its data are the String values of
// the Bundle it is made from, e.g. a run delivers a push with
//   service.onMessageReceived(new RemoteMessage(bundle)).
package com.huawei.hms.push;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
