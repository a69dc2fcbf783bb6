/*
 * Gives access to two Android system services, telephony and window, through one replaceable
 * interface.
 */
package com.valranix.appconnect.sdk.util;

import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * Gives the system services the device details are read from; each may be null.
 */
public interface SystemServiceRepository {

    TelephonyManager getTelephonyManager();

    WindowManager getWindowManager();
}
