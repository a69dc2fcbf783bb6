/*
 * Contract for the component that learns whether a message display succeeded or failed; by
 * extending SessionIdProvider it also supplies the current session id.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

/**
 * Learns the outcome of showing an in-app message. It also tells the current session, which the
 * display records are kept for.
 */
interface InAppMessageDisplayListener extends SessionIdProvider {

    void onMessageDisplaySuccess(@NonNull String messageId);

    void onMessageDisplayFailed(@NonNull String messageId);
}
