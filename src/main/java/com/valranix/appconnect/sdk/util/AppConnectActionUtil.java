/*
 * Singleton that turns a notification's action type and URL into the intent to launch. It gives a
 * view intent for URLs and deep links, null for no action, and otherwise the app's own launch
 * intent, which needs the application context from the shared context provider.
 */
package com.valranix.appconnect.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * Builds the intents that notification actions launch.
 */
public final class AppConnectActionUtil {

    private static final AppConnectActionUtil INSTANCE = new AppConnectActionUtil();

    private AppConnectActionUtil() {
    }

    public static AppConnectActionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return an intent that views the given URI, a web address or a deep link
     */
    public Intent getActionViewIntent(final String uri) {
        // Uri.parse does not validate its input, so a malformed string still yields an intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * @return the host app's launcher intent, or null when the app has no launcher activity
     */
    public Intent getOpenAppIntent() {
        final Context context = ApplicationContextProvider.getInstance().getContext();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Intent for tapping a notification: "GO_TO_URL" and "GO_TO_DEEPLINK" with a URL view that URL,
     * "NOTHING" launches nothing (null), and every other type opens the app.
     */
    public Intent getNotificationActionIntent(final String actionType, final String actionUrl) {
        // Checked first, so NOTHING yields null even when a URL is given.
        if ("NOTHING".equals(actionType)) {
            return null;
        }
        // A URL type with a null or empty URL falls through and opens the app instead; for
        // example, GO_TO_URL with "" gives the launch intent.
        if (("GO_TO_URL".equals(actionType) || "GO_TO_DEEPLINK".equals(actionType))
                && !TextUtils.isEmpty(actionUrl)) {
            return getActionViewIntent(actionUrl);
        }
        return getOpenAppIntent();
    }
}
