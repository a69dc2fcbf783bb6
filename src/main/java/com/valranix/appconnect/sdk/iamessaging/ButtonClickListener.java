package com.valranix.appconnect.sdk.iamessaging;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.network.models.AppConnectButton;

/**
 * An implementation of the {@link DialogInterface.OnClickListener} that is responsible for
 * handling button clicks in an in-app message.
 */
final class ButtonClickListener implements DialogInterface.OnClickListener {

    /**
     * The button is fixed at construction, so each listener always acts for that one button.
     */
    final InAppMessageActivity activity;

    final AppConnectButton button;

    ButtonClickListener(final InAppMessageActivity activity, @NonNull final AppConnectButton button) {
        this.activity = activity;
        this.button = button;
    }

    /**
     * Handles the click event triggered when the user clicks the associated button.
     *
     * @param dialog The dialog that contains this button.
     * @param which  The identifier of the button that was clicked (DialogInterface.BUTTON_POSITIVE,
     *               DialogInterface.BUTTON_NEGATIVE, etc.)
     */
    @Override
    public void onClick(@NonNull final DialogInterface dialog, final int which) {
        // The which argument is ignored, because the target button was fixed at construction.
        InAppMessageActivity.handleButtonClick(activity, button);
    }
}
