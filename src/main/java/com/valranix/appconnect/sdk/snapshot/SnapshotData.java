/*
 * Captures what a tracked view shows as a PNG, Base64-encoded without line breaks, and pairs it
 * with the view id; Moshi writes the two fields as viewId and image. The factory is the only way
 * to build one. It resolves the container to a view, renders that view into a bitmap of the same
 * size, and compresses the bitmap.
 */
package com.valranix.appconnect.sdk.snapshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.moshi.Json;

import java.io.ByteArrayOutputStream;

/**
 * Snapshot of a tracked view: its view id and a PNG image of what it shows, Base64-encoded.
 */
public final class SnapshotData {

    @Json(name = "viewId")
    private final String viewId;

    @Json(name = "image")
    private final String image;

    private SnapshotData(final String viewId, final String image) {
        this.viewId = viewId;
        this.image = image;
    }

    /**
     * Draws the view of the given container. Call it on the main thread.
     *
     * @param viewContainer an Activity, a Fragment (AndroidX or framework) or a View
     * @param viewId        id of the tracked view
     * @return the snapshot, or null when the container is of another type or has no laid-out view
     */
    @Nullable
    public static SnapshotData newInstance(final Object viewContainer, final String viewId) {
        final View view;
        // For an Activity, this is the window's decor view, the root of its whole view tree.
        if (viewContainer instanceof Activity) {
            view = ((Activity) viewContainer).getWindow().getDecorView();
        } else if (viewContainer instanceof Fragment) {
            // A Fragment's view is null before its view is created and after it is destroyed; the
            // check below turns that case into a null result.
            view = ((Fragment) viewContainer).getView();
        } else if (viewContainer instanceof android.app.Fragment) {
            view = ((android.app.Fragment) viewContainer).getView();
        } else if (viewContainer instanceof View) {
            view = (View) viewContainer;
        } else {
            return null;
        }

        // A view that is not yet laid out has width or height 0, and Bitmap.createBitmap throws
        // for a zero size, so such views return null instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }

        // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1920 view needs about 8.3 MB before
        // compression.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Recycled once the bytes are in the stream, which frees the pixel memory now rather than
        // at garbage collection.
        bitmap.recycle();

        // NO_WRAP leaves out the line breaks Base64 would otherwise add every 76 characters,
        // keeping the JSON value on one line.
        return new SnapshotData(viewId, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
    }
}
