package com.valranix.appconnect.sdk.util;

/**
 * Tells which optional system features the device has.
 */
public interface SystemFeatureChecker {

    /**
     * @return true when the device can show web content in a WebView
     */
    boolean hasWebView();
}
