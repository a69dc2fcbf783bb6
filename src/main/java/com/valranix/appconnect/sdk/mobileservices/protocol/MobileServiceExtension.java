/*
 * Base class for a provider's extensions. The constructor reduces whatever context it receives to
 * that context's application context and keeps only that. Subclasses and callers read it back
 * through the getter.
 */
package com.valranix.appconnect.sdk.mobileservices.protocol;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the extensions of a mobile services provider. Keeps the application context of the
 * context it is built with.
 */
public abstract class MobileServiceExtension {

    @Nullable
    private final Context applicationContext;

    protected MobileServiceExtension(@NonNull final Context context) {
        // The passed context itself is never stored, only what its getApplicationContext returns.
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * @return the application context, or null when the given context had none.
     */
    @Nullable
    public Context getApplicationContext() {
        return applicationContext;
    }
}
