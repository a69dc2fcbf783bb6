/*
 * Callback the app sets to handle taps on in-app message buttons with a CUSTOM action, receiving
 * both the shown message and the tapped button.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.network.models.AppConnectButton;
import com.valranix.appconnect.sdk.network.models.InAppMessage;

/**
 * Receives the clicks on in-app message buttons whose action is CUSTOM.
 */
public interface InAppMessageButtonClickListener {

    void onClick(@NonNull InAppMessage message, @NonNull AppConnectButton button);
}
