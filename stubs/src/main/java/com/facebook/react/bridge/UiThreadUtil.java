// Stand-in for React Native's UiThreadUtil: runs work on the main (UI) thread. The runnable is
// always posted to the main looper, also when called on the main thread, so under Robolectric a run
// idles the main looper to let it run.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {

    private UiThreadUtil() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
