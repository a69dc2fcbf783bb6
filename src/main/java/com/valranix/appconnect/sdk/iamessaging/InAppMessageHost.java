package com.valranix.appconnect.sdk.iamessaging;

import android.content.ClipboardManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The screen element that shows an in-app message and carries out its actions.
 */
interface InAppMessageHost {

    /**
     * Opens the URI of a GO_TO_URL or DEEPLINK action.
     */
    void openActionUri(@NonNull String uri);

    /**
     * @return the clipboard for COPY actions, or null when there is none.
     */
    @Nullable
    ClipboardManager getClipboardManager();

    /**
     * Closes the message. May be called from any thread.
     */
    void close();
}
