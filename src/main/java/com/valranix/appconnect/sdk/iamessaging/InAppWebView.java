/*
 * Prepares an Android WebView to show custom in-app content stored in the SDK cache, and links the
 * page's JavaScript to in-app action handling. loadCustomContent loads a cached file found by the
 * file name taken from the content URL. setupBridge builds a dispatcher and a JSON action
 * receiver, then hands that one receiver to both a JavaScript interface and a web view client.
 * Button, close and event messages from the page reach the host and tracker this way.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.sdkstate.SdkStateClient;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.network.converter.AppConnectNullSafetyChecker;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.util.SystemFeatureChecker;
import com.valranix.appconnect.sdk.util.UrlUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.io.File;

final class InAppWebView {

    @NonNull
    private final WebView webView;
    @NonNull
    private final DefaultInAppDependencies dependencies;
    private final boolean validateFields;

    private final String instanceId;
    @NonNull
    private final Logger logger;

    InAppWebView(@NonNull final AppConnectCore core, @NonNull final SdkStateClient sdkStateClient,
            @NonNull final WebView webView, final boolean validateFields,
            @NonNull final SystemFeatureChecker systemFeatureChecker,
            @NonNull final CurrentTimeProvider timeProvider, @NonNull final Logger logger) {

        this.webView = webView;
        // The dependency object is built here only to reach the logger and the in-app cache
        // directory.
        this.dependencies = new DefaultInAppDependencies(core, sdkStateClient,
                systemFeatureChecker,
                timeProvider, logger);
        this.validateFields = validateFields;

        instanceId = core.getAppConnectConfig().getInstanceId();
        this.logger = dependencies.getLogger();
    }

    void loadCustomContent(@NonNull final InAppMessageCustomContent customContent) {
        final String filename = UrlUtils.getFileNameFromUrl(customContent.getUrl());
        // A URL without a file name gives no file and takes the same error path as a missing file.
        final File fileToOpen = filename == null
                ? null
                : new File(dependencies.getInAppCacheDirectory(), filename);
        if (fileToOpen != null && fileToOpen.exists()) {
            // File access is enabled only when the cached file exists, just before it is loaded
            // through a file URL built from its absolute path.
            webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl(StringBuilderFactory.create("file://").append(fileToOpen.getAbsolutePath()).toString());
            // Colour value 0 is fully transparent, and scroll bars and scroll-container behaviour
            // are turned off for the loaded content.
            webView.setBackgroundColor(0);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);
        } else {
            logger.error(StringBuilderFactory.create("Tried to read custom in-app file but file is not exist: ").append(
                    customContent.getUrl()).toString());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    void setupBridge(@NonNull final InAppMessageHost host,
            @NonNull final InAppMessage inAppMessage,
            @NonNull final InAppMessageTracker inAppMessageTracker) {

        final InAppActionDispatcher dispatcher = new InAppActionDispatcher(
                host,
                inAppMessage,
                inAppMessageTracker,
                instanceId);

        final JsActionReceiver actionReceiver = new JsActionReceiver(dispatcher,
                AppConnectJsonConverter.getInstance(),
                AppConnectNullSafetyChecker.getInstance(),
                logger);

        final AppConnectCustomInappJavascriptInterface javascriptInterface = new AppConnectCustomInappJavascriptInterface(
                actionReceiver);

        // JavaScript is enabled before the interface is added. An added interface only appears in
        // pages loaded afterwards, so setupBridge should run before loadCustomContent.
        webView.getSettings().setJavaScriptEnabled(true);

        // Page scripts reach the receiver through the global name android.
        webView.addJavascriptInterface(javascriptInterface, "android");

        final InAppWebViewClient client = new InAppWebViewClient(
                actionReceiver,
                webView,
                validateFields,
                logger);

        webView.setWebViewClient(client);

    }
}
