/*
 * Immutable pixel rectangle built by ComponentController from screen location plus size; right and
 * bottom are exclusive edges computed as left plus width and top plus height.
 */
package com.valranix.appconnect.sdk.autocollect.component;

/**
 * Bounds of a component on the screen, in pixels.
 */
public class Coordinates {

    private final int left;

    private final int top;

    private final int right;

    private final int bottom;

    public Coordinates(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "Coordinates{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
