package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Implementation of {@link JsonAdapter} for {@link Date}
 */
final class DateJsonTypeAdapter extends JsonAdapter {

    /**
     * This raw adapter is registered only for Date.class in MoshiProvider.
     */
    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        // A json null is read as a null date.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        return DateTimeUtil.parse(reader.nextString());
    }

    @Override
    public final void toJson(JsonWriter writer, Object value) throws IOException {
        // The value is cast to Date, so this adapter must be registered only for Date.
        String date = DateTimeUtil.format((Date) value);
        writer.value(date);
    }
}
