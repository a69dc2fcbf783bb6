package com.valranix.appconnect.sdk.webview;

/**
 * Client for tracking web views. Nothing in the app calls a member of it.
 */
public interface WebViewTrackerClient {
}
