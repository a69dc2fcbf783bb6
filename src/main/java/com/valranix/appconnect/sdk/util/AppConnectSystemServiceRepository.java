/*
 * Looks up the telephony and window system services through the context from the injected
 * provider. Each call fetches the service anew and casts it to the expected manager type.
 */
package com.valranix.appconnect.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * {@link SystemServiceRepository} over the application context.
 */
public final class AppConnectSystemServiceRepository implements SystemServiceRepository {

    private final ApplicationContextProvider contextProvider;

    public AppConnectSystemServiceRepository(final ApplicationContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public TelephonyManager getTelephonyManager() {
        // getSystemService can return null for a service the device does not offer, and the cast
        // passes that null through.
        return (TelephonyManager) contextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) contextProvider.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
