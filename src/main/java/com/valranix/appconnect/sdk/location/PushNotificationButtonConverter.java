/*
 * Maps one geofence notification button from a network payload to a push notification button by
 * copying its id, text, action and action URI.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.network.models.GeofenceNotificationButtonContent;
import com.valranix.appconnect.sdk.network.models.PushNotificationButton;
import com.valranix.appconnect.sdk.util.Converter;

final class PushNotificationButtonConverter
    implements Converter<GeofenceNotificationButtonContent,
    PushNotificationButton> {
     @Override
    public PushNotificationButton convert(
        final GeofenceNotificationButtonContent model
    ) {
        // Each field is copied unchanged, and the built button is returned.
        return new PushNotificationButton.Builder()
            .setButtonId(model.getButtonId())
            .setText(model.getText())
            .setAction(model.getAction())
            .setActionURI(model.getActionURI()).build();
    }

}
