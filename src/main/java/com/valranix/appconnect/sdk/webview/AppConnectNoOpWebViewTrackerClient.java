package com.valranix.appconnect.sdk.webview;

/**
 * {@link WebViewTrackerClient} used while the SDK is disabled.
 */
public final class AppConnectNoOpWebViewTrackerClient implements WebViewTrackerClient {
}
