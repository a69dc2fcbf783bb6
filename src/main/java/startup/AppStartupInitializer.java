/*
 * Gives the main activity one static call to make at creation, which forwards the activity's
 * launch intent to a static hook on the bridge module.
 */
package startup;

import android.app.Activity;

import com.valranix.dataroid.reactnative.DataroidSdk;

/**
 * The host app's startup tasks, run first in the main activity's onCreate.
 */
public final class AppStartupInitializer {

    private AppStartupInitializer() {
    }

    /** Hands the activity's launch intent to the bridge module, which keeps a deep link it carries. */
    public static void initialize(Activity activity) {
        // getIntent returns the intent that started the activity, so a link that launched the app
        // reaches the module at this point.
        DataroidSdk.onMainActivityCreate(activity.getIntent());
    }
}
