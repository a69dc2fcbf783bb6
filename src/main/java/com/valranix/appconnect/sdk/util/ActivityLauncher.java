/*
 * One-method seam for starting an activity from an intent, so the starter can be replaced.
 */
package com.valranix.appconnect.sdk.util;

import android.content.Intent;

/**
 * Starts activities.
 */
public interface ActivityLauncher {

    void launchActivity(Intent intent);
}
