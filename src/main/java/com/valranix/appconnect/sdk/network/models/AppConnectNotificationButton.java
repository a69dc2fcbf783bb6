/*
 * A read-only contract for a notification button's four strings. It has no setters, so callers can
 * read a button through it but never change it.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcelable;

/**
 * A button shown on a notification. It travels in intents, so it is Parcelable.
 */
public interface AppConnectNotificationButton extends Parcelable {

    String getAction();

    String getActionURI();

    String getButtonId();

    String getText();
}
