package com.valranix.appconnect.sdk.util;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Decodes bitmaps.
 */
public interface BitmapFactory {

    /**
     * @return the decoded bitmap, or null when the resource can't be decoded
     */
    Bitmap decodeResource(int resId);

    /**
     * @return the decoded bitmap, or null when the stream can't be decoded
     */
    Bitmap decodeStream(InputStream stream);
}
