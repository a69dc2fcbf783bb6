/*
 * Supplies React Native with its native packages. The host argument is not stored, and each
 * getPackages call builds a new list that holds one new SdkBridgePackage.
 */
package com.facebook.react;

import com.valranix.dataroid.reactnative.SdkBridgePackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The React packages of the app's native libraries. React Native's autolinking normally generates
 * this class at build time; the app's only native library package is the bridge module's.
 */
public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new SdkBridgePackage());
        return packages;
    }
}
