/*
 * Singleton that reads booleans, integers and drawables from the application's resources. It looks
 * up the context through the global provider on every read instead of storing it.
 */
package com.valranix.appconnect.sdk.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * {@link ResourceRepository} over the application's resources. Each read throws
 * {@link Resources.NotFoundException} for an unknown id.
 */
public final class AppConnectResourceRepository implements ResourceRepository {

    private static final AppConnectResourceRepository INSTANCE = new AppConnectResourceRepository();

    private AppConnectResourceRepository() {
    }

    public static AppConnectResourceRepository getInstance() {
        return INSTANCE;
    }

    private static Resources getResources() {
        // The resources are fetched for each read, so they follow whatever context the provider
        // currently holds.
        return ApplicationContextProvider.getInstance().getContext().getResources();
    }

    @Override
    public boolean getBoolean(final int resId) {
        return getResources().getBoolean(resId);
    }

    public int getInteger(final int resId) {
        return getResources().getInteger(resId);
    }

    public Drawable getDrawable(final int resId) {
        // Context.getDrawable applies the context's theme and exists from API 21 on; an unknown id
        // throws, like the other reads.
        return ApplicationContextProvider.getInstance().getContext().getDrawable(resId);
    }
}
