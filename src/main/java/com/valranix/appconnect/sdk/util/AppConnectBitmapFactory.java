/*
 * Decodes bitmaps from app resources or from streams. Any exception becomes a logged error and a
 * null result, so callers check for null instead of catching.
 */
package com.valranix.appconnect.sdk.util;

import android.graphics.Bitmap;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.io.InputStream;

/**
 * {@link BitmapFactory} over {@link android.graphics.BitmapFactory} and the application's
 * resources.
 */
public final class AppConnectBitmapFactory implements BitmapFactory {

    private final ApplicationContextProvider contextProvider;
    private final Logger logger;

    public AppConnectBitmapFactory(final ApplicationContextProvider contextProvider, final Logger logger) {
        this.contextProvider = contextProvider;
        this.logger = logger;
    }

    @Override
    public Bitmap decodeResource(final int resId) {
        try {
            // The platform decoder itself returns null for data it cannot decode, so null can also
            // come back with nothing logged.
            return android.graphics.BitmapFactory.decodeResource(
                    contextProvider.getContext().getResources(), resId);
        } catch (Exception e) {
            logger.error("Could not decode bitmap resource " + resId, e);
            return null;
        }
    }

    @Override
    public Bitmap decodeStream(final InputStream stream) {
        try {
            // The stream is neither closed nor reset here; it stays the caller's to close.
            return android.graphics.BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            logger.error("Could not decode bitmap stream", e);
            return null;
        }
    }
}
