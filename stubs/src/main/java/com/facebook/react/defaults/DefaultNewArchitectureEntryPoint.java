// Stand-in for React Native's DefaultNewArchitectureEntryPoint: reports whether the new renderer
// (Fabric) is on. It is not: no native renderer is loaded here.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {

    private DefaultNewArchitectureEntryPoint() {
    }

    public static boolean getFabricEnabled() {
        return false;
    }
}
