package com.cytetix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.WindowManager;

import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApplication.class)
public class AppStartTest {

    @Test
    public void appStarts() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity);
        assertFalse(AppConnectInstanceRegistry.getRegistry().getAll().isEmpty());
        org.junit.Assert.assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
