/*
 * Checks whether a named permission is granted to the application, returning true only for
 * PERMISSION_GRANTED.
 */
package com.valranix.appconnect.sdk.apm;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

class PermissionHelperImpl
        implements
        PermissionHelper {

    private final ApplicationContextProvider contextProvider;

    PermissionHelperImpl(final ApplicationContextProvider contextProvider) {

        this.contextProvider = contextProvider;
    }

    @Override
    public boolean checkPermission(final String permission) {

        // The check runs against the application object from the provider, not against any
        // activity context.
        return ContextCompat.checkSelfPermission(
                contextProvider.getApplication(),
                permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
