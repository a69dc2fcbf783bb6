/*
 * Offers a single static entry point that writes one info line to the Android log naming the
 * application's package, keeping no state between calls.
 */
package setup;

import android.app.Application;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;

/**
 * The app's analytics bootstrap, run once from Application.onCreate before the SDK is started. The
 * SDK itself is started by the bridge module's init right after it and reached from JavaScript
 * through the React instance's native modules, so there is nothing to set up here but a record in
 * the log that the analytics start for this app.
 */
public final class AnalyticsInitializer {

    private static final String TAG = "AnalyticsInitializer";

    /**
     * The private constructor keeps the class from being instantiated; it is reached only through
     * its static method.
     */
    private AnalyticsInitializer() {
    }

    public static void initialize(Application application, ReactInstanceManager reactInstanceManager) {
        Log.i(TAG, "Starting analytics for " + application.getPackageName());
    }
}
