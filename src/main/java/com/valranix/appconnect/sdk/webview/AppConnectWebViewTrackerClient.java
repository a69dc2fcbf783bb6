/*
 * Implements WebViewTrackerClient, which declares no members. The constructor takes the instance's
 * core, SDK key, server URL and logger as @NonNull arguments, and its body is empty, so an
 * instance carries no state and adds no behaviour.
 */
package com.valranix.appconnect.sdk.webview;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * {@link WebViewTrackerClient} of an enabled SDK. It takes the core, the SDK key and the server URL
 * of the instance; as nothing in the app calls a web-view tracking member, it keeps none of them.
 */
public final class AppConnectWebViewTrackerClient implements WebViewTrackerClient {

    public AppConnectWebViewTrackerClient(@NonNull final AppConnectCore core,
                                          @NonNull final String sdkKey,
                                          @NonNull final String serverUrl,
                                          @NonNull final Logger logger) {
    }
}
