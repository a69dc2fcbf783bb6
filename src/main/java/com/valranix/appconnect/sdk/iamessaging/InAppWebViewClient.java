/*
 * Web view client that connects a custom in-app page to its receiver once the page has loaded, and
 * closes the message when the main page fails to load. Each time a page finishes loading, it
 * injects a script that forwards window message events to android.webMessage, with the validation
 * flag filled into the script. Errors of sub-resources only reach the superclass, so a failed
 * image does not close the message.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Connects a loaded custom in-app layout to the receiver: once the page has loaded, the messages
 * the page posts to its window are handed to {@code android.webMessage}. If the page itself cannot
 * be loaded, the message is closed.
 */
final class InAppWebViewClient extends WebViewClient {

    /**
     * Forwards window messages as JSON strings. With validation, only objects that name a source
     * are forwarded, so other messages of the page do not reach the receiver. The flag on window
     * keeps a reload from adding the listener twice.
     */
    private static final String BRIDGE_SCRIPT =
            "(function(validate){"
                    + "if(window.__inAppMessageBridge){return;}"
                    + "window.__inAppMessageBridge=true;"
                    + "window.addEventListener('message',function(e){"
                    + "var d=e.data;"
                    + "if(validate&&(d===null||typeof d!=='object'||typeof d.source!=='string')){return;}"
                    + "android.webMessage(typeof d==='string'?d:JSON.stringify(d));"
                    + "});"
                    + "})(%s);";

    @NonNull
    private final JsActionListener receiver;
    @NonNull
    private final WebView webView;
    /**
     * When true, the injected script drops window messages that are not objects with a string
     * source field.
     */
    private final boolean validateFields;
    @NonNull
    private final Logger logger;

    InAppWebViewClient(@NonNull final JsActionReceiver receiver, @NonNull final WebView webView,
            final boolean validateFields, @NonNull final Logger logger) {
        this.receiver = receiver;
        this.webView = webView;
        this.validateFields = validateFields;
        this.logger = logger;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // %s formats the boolean as the literal true or false, which becomes the script's validate
        // argument; the result callback is null because the script returns nothing that is used.
        webView.evaluateJavascript(String.format(BRIDGE_SCRIPT, validateFields), null);
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request,
            final WebResourceError error) {
        super.onReceivedError(view, request, error);
        // isForMainFrame is false for images, scripts and other sub-resources, so only a failure
        // of the page itself closes the message.
        if (request.isForMainFrame()) {
            logger.error("Custom in-app content could not be loaded: " + request.getUrl());
            receiver.connectClose();
        }
    }
}
