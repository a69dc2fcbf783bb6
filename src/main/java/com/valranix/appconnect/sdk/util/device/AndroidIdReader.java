/*
 * Reads Settings.Secure.ANDROID_ID through the application context's content resolver. It returns
 * null when the setting is absent or equals one fixed constant.
 */
package com.valranix.appconnect.sdk.util.device;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

final class AndroidIdReader {

    private final ApplicationContextProvider contextProvider;

    AndroidIdReader(ApplicationContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @SuppressLint("HardwareIds")
    public final String getAndroidId() {
        String androidId = Settings.Secure.getString(contextProvider.getContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);

        // Calling equals on the constant keeps a null androidId from throwing. A matching value is
        // discarded, so the caller falls back further.
        if ("9774d56d682e549c".equals(androidId)) {
            androidId = null;
        }

        return androidId;
    }

}
