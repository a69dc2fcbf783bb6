/*
 * Immutable integer point built from a motion event's truncated raw coordinates; toString is its
 * only way of exposing them.
 */
package com.valranix.appconnect.sdk.autocollect.gesture;

/**
 * A point touched on the screen, in pixels.
 */
public class TouchPoint {

    private final int x;

    private final int y;

    public TouchPoint(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "TouchPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
