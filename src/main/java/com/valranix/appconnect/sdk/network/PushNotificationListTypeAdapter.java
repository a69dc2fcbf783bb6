/*
 * Reads a PushNotificationButton list that the json carries as a string holding a nested json
 * array, and writes the list back as such a string. The nested array is handled by a separate
 * plain Moshi, so button fields use only Moshi's built-in adapters and this adapter is not looked
 * up again for the same type.
 */
package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.network.models.PushNotificationButton;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Implementation of {@link JsonAdapter} for list of {@link PushNotificationButton}
 */
class PushNotificationListTypeAdapter extends JsonAdapter<List<PushNotificationButton>> {

    private ParameterizedType elementType;
    private Moshi moshi;

    @Override
    @SuppressWarnings("unchecked")
    public List<PushNotificationButton> fromJson(JsonReader reader) throws IOException {
        // A null moshi marks first use; both fields are set together here and in toJson.
        if (moshi == null) {
            elementType = Types.newParameterizedType(List.class, PushNotificationButton.class);
            moshi = new Moshi.Builder().build();
        }
        // The current token must be a string; for example "[]" yields an empty list.
        return (List<PushNotificationButton>) moshi.adapter(elementType).fromJson(reader.nextString());
    }

    @Override
    public void toJson(JsonWriter writer, List<PushNotificationButton> value) throws IOException {
        if (moshi == null) {
            elementType = Types.newParameterizedType(List.class, PushNotificationButton.class);
            moshi = new Moshi.Builder().build();
        }
        // The serialized array is written as one quoted json string.
        writer.value(moshi.adapter(elementType).toJson(value));
    }
}
