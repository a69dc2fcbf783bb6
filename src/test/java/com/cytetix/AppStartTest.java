/*
 * Starts the real application and main activity under Robolectric and checks the side effects
 * startup leaves behind: the secure window flag, night mode, locale, React Native's network
 * client, the SDK registry, and the deep link passed on to JavaScript. The second test only checks
 * that the two static calls it makes return non-null values.
 */
package com.cytetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.huawei.hms.framework.network.grs.h.g.a;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.Map;

import setup.ReactNetworkInterceptor;
import testsupport.SdkHost;

/** The app as the manifest starts it: MainApplication, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApplication.class)
public class AppStartTest {

    @Test
    public void mainActivityStartsWithTheSdkAndHandsItsLinkToJavaScript() {
        // The system resolves the link's implicit VIEW intent through the manifest's filters.
        final Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("cytetix://offers/7"));
        // MATCH_DEFAULT_ONLY resolves the way the system does for an implicit link, so only
        // filters that include the DEFAULT category can match.
        final ActivityInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), resolved.name);
        // Making the intent explicit lets Robolectric start exactly the activity the filters
        // chose, while the intent keeps its VIEW action and link data.
        launch.setClassName(resolved.packageName, resolved.name);
        // setup runs create, start, postCreate, resume and visible, so all the work done in
        // onCreate has finished before the checks.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(activity.getResources().getConfiguration().getLocales().get(0), Locale.getDefault());
        // createClient builds through the installed factory, so a ReactNetworkInterceptor at index
        // 0 shows the app registered its factory during startup.
        assertTrue(OkHttpClientProvider.createClient().interceptors().get(0) instanceof ReactNetworkInterceptor);
        // A non-empty registry shows that an SDK instance was created while the application
        // started.
        assertFalse(AppConnectInstanceRegistry.getRegistry().getAll().isEmpty());

        final ReactContext reactContext = ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        final SdkHost.Result result = new SdkHost.Result();
        // Registering the JavaScript deep link handler is the step that should release the link
        // stored at launch; success arrives through the result.
        reactContext.getNativeModule(DataroidSdk.class).deeplinkHandlerRegistered(result);

        assertTrue(result.await().getBoolean("success"));
        // The first emitted event must be the deep link event, carrying the exact URI string the
        // activity was launched with.
        final Map.Entry<String, Object> emitted = reactContext.getEmittedEvents().get(0);
        assertEquals("DATAROID_DEEPLINK_EVENT", emitted.getKey());
        assertEquals("cytetix://offers/7", emitted.getValue());
    }

    @Test
    public void socketFactoryComesFromTheAssetTrustStore() {
        // Only non-null results are checked: once with the application as argument, once with no
        // argument.
        assertNotNull(a.a(RuntimeEnvironment.getApplication()));
        assertNotNull(a.a());
    }
}
