/*
 * Holds the immutable pixel width and height of a display.
 */
package com.valranix.appconnect.sdk.util.device;

/**
 * Display size in pixels.
 */
public final class Resolution {

    private final int width;
    private final int height;

    public Resolution(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width by height, e.g. "1080x2400"; this text is what the server receives.
     */
    @Override
    public String toString() {
        // There are no getters, so this text is the only way the size leaves the object.
        return width + "x" + height;
    }
}
