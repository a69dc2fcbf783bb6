/*
 * Callbacks for the JavaScript actions of a custom layout: button, event and posted window
 * messages arrive as JSON strings, while close carries no data.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

/**
 * Actions that a custom in-app layout sends from its JavaScript.
 */
interface JsActionListener {

    void connectButton(@NonNull String jsonString);

    void connectClose();

    void connectEvent(@NonNull String jsonString);

    void webMessage(@NonNull String jsonString);
}
