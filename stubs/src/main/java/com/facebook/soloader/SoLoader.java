// Stand-in for SoLoader: in React Native it loads the native libraries (the JavaScript engine and
// the bridge). None are loaded here, so init does nothing.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
    }
}
