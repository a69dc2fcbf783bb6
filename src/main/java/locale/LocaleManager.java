/*
 * Reads the system's first locale and pushes it into the process-wide default and into a context's
 * resources. isRtl reports the direction of whichever locale a context's resources currently
 * carry.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The app's locale. The app (Arabic and English) keeps no language choice of its own, so its
 * locale is the device's: the first locale of the system configuration. Until setLocale applies it
 * elsewhere, a context's resources already use it.
 */
public final class LocaleManager {

    private static final LocaleManager INSTANCE = new LocaleManager();

    private LocaleManager() {
    }

    @NonNull
    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the app's locale the default locale and applies it to the context's resources. Setting
     * the configuration's locale also sets its layout direction (right-to-left for Arabic).
     * The flag is what the caller passes; nothing in the app gives it a meaning, so the locale is
     * applied either way.
     */
    public void setLocale(@NonNull Context context, boolean apply) {
        Locale locale = getAppLocale();
        // Locale.setDefault changes the default for the whole process, so locale-sensitive
        // formatting elsewhere follows it as well.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The configuration is copied so that the Resources' own object isn't changed before
        // updateConfiguration applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Updates this Resources object in place, so only resources reached through this context
        // pick up the locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** True when the locale of the context's resources is written right to left. */
    public boolean isRtl(@NonNull Context context) {
        // Reads the first locale of the context's own configuration, so after setLocale it
        // reflects the applied locale. For example, Arabic gives true and English gives false.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    private static Locale getAppLocale() {
        // Resources.getSystem reads the system configuration, which setLocale never updates, so
        // the value always follows the device locale.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
