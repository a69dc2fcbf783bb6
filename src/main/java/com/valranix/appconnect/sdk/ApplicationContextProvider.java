/*
 * Gives SDK code process-wide access to the host Application through one shared instance. init
 * must run before getInstance, and until then getInstance throws. The Application is held only
 * weakly, and the other methods go through it to reach the context, directories, private
 * SharedPreferences, activity lifecycle registration and the display rotation. The rotation is
 * reported as a code from 1 to 4, or -1.
 */
package com.valranix.appconnect.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Surface;
import android.view.WindowManager;

import com.valranix.appconnect.sdk.util.AppConnectResourceRepository;
import com.valranix.appconnect.sdk.util.ResourceRepository;

import java.io.File;
import java.lang.ref.WeakReference;

public class ApplicationContextProvider implements AppConnectSharedPreferencesProvider, AppConnectActivityLifecycleSubscriber {

    /**
     * Only init assigns this, and only the first call that finds it null takes effect.
     */
    private static ApplicationContextProvider instance;

    /**
     * Held weakly, so getApplication can return null once the Application is collected. Every
     * getter that uses it would then throw NullPointerException.
     */
    private final WeakReference<Application> applicationRef;

    /**
     * Create instance of {@link ApplicationContextProvider}.
     *
     * @param application {@link Application}
     */
    ApplicationContextProvider(final Application application) {
        applicationRef = new WeakReference<>(application);
    }

    public static ApplicationContextProvider getInstance() {
        // Reads the static field once into a local, so the null check and the returned value refer
        // to the same reference.
        ApplicationContextProvider current = instance;
        if (current == null) {
            throw new IllegalStateException("Must call init() first");
        }

        return current;
    }

    /**
     * Initializes instance of ApplicationContextProvider. This method is expected
     * to be called before {@link #getInstance()}.
     *
     * @param application passed {@link Application}
     */
    public static void init(final Application application) {
        // Later calls are ignored, even with a different Application, so the first Application
        // passed stays in use.
        if (instance == null) {
            instance = new ApplicationContextProvider(application);
        }
    }

    public Application getApplication() {
        return applicationRef.get();
    }

    public File getCacheDirectory() {
        return getApplication().getCacheDir();
    }

    public Context getContext() {
        return getApplication().getApplicationContext();
    }

    public ResourceRepository getResourceRepository() {
        return AppConnectResourceRepository.getInstance();
    }

    public File getRootDataDirectory() {
        // Takes the parent of the app's files directory.
        return getContext().getFilesDir().getParentFile();
    }

    public int getRotation() {
        final WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (window == null) {
            return -1;
        }

        final int rotation = window.getDefaultDisplay()
                .getRotation();

        // Maps ROTATION_0 to 1, ROTATION_90 to 2, ROTATION_180 to 3 and ROTATION_270 to 4. For
        // example, a display turned 270 degrees gives 4. Any other value gives -1, the same code
        // returned when no WindowManager is available.
        switch (rotation) {
            case Surface.ROTATION_90:
                return 2;
            case Surface.ROTATION_180:
                return 3;
            case Surface.ROTATION_270:
                return 4;
            case Surface.ROTATION_0:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(final String name) {
        // MODE_PRIVATE keeps the preferences file limited to this app.
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void subscribeActivityLifecycle(final Application.ActivityLifecycleCallbacks callback) {
        // Registers on the current Application. To remove the callback,
        // unsubscribeActivityLifecycle must get the same callback object while that Application is
        // still reachable.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unsubscribeActivityLifecycle(final Application.ActivityLifecycleCallbacks callback) {
        getApplication().unregisterActivityLifecycleCallbacks(callback);
    }

}
