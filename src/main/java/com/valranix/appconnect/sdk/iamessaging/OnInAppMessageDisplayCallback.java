/*
 * Callback a display reports to once it knows whether the message with the given id was shown or
 * failed.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

/**
 * Callback given to a display, which reports whether the in-app message could be shown.
 */
interface OnInAppMessageDisplayCallback {

    void onMessageDisplaySuccess(@NonNull String messageId);

    void onMessageDisplayFailed(@NonNull String messageId);
}
