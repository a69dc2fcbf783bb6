package com.valranix.appconnect.sdk.iamessaging;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

/**
 * The object a custom in-app layout reaches as {@code android}. Each method hands its call to the
 * listener. The calls arrive on the WebView's bridge thread, not on the main thread.
 */
final class AppConnectCustomInappJavascriptInterface {

    @NonNull
    private final JsActionListener listener;

    AppConnectCustomInappJavascriptInterface(@NonNull final JsActionListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void connectButton(final String jsonString) {
        listener.connectButton(jsonString);
    }

    @JavascriptInterface
    public void connectClose() {
        listener.connectClose();
    }

    @JavascriptInterface
    public void connectEvent(final String jsonString) {
        listener.connectEvent(jsonString);
    }

    @JavascriptInterface
    public void webMessage(final String jsonString) {
        listener.webMessage(jsonString);
    }
}
