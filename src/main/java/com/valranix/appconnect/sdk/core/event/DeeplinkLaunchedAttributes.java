/*
 * Attribute builder for a launched deeplink; the link is required at construction and stored as
 * text under a single key.
 */
package com.valranix.appconnect.sdk.core.event;

import android.net.Uri;

/**
 * Attributes of a deeplink launched event.
 */
public final class DeeplinkLaunchedAttributes extends BaseAttributeBuilder<DeeplinkLaunchedAttributes> {

    /**
     * Attribute name of the link; not given by the code, so the plain name is used.
     */
    private static final String URL = "url";

    /**
     * @param uri The launched link. It is kept as text, the form it is sent in.
     */
    public DeeplinkLaunchedAttributes(final Uri uri) {
        // uri must not be null, because calling toString on null throws NullPointerException
        // before anything is stored.
        putCustomAttribute(URL, uri.toString());
    }

    @Override
    protected DeeplinkLaunchedAttributes self() {
        return this;
    }
}
