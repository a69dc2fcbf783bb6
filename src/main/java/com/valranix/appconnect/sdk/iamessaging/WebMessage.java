/*
 * Moshi model of a message that a custom layout posts, read from the JSON string the bridge
 * forwards. The JSON adapter fills its fields through the private constructor; source is marked as
 * a required field, while payload may be absent and stay null.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.squareup.moshi.Json;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;

/**
 * A message posted by a custom in-app layout. The source tells the action, and the payload is the
 * action's own JSON as a string.
 */
@NullSafe
final class WebMessage {

    @RequiredField
    @Json(name = "source")
    private String source;

    @Json(name = "payload")
    private String payload;

    private WebMessage() {
    }

    String getSource() {
        return source;
    }

    String getPayload() {
        return payload;
    }
}
