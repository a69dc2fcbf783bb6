/*
 * Test application that sets up WorkManager and then runs MainApplication's normal startup.
 */
package com.cytetix;

import testsupport.SdkHost;

/** The app's MainApplication, with WorkManager initialized first as the manifest's startup provider does on a device. */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so work scheduled during startup finds WorkManager ready.
        SdkHost.initWorkManager(this);
        super.onCreate();
    }
}
