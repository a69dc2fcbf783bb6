/*
 * Reads and writes BigDecimal values from their exact decimal text, without passing through a
 * double.
 */
package com.valranix.appconnect.sdk.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * This {@link JsonAdapter} is responsible for converting json to {@link BigDecimal}
 */
class BigDecimalJsonTypeAdapter extends JsonAdapter<BigDecimal> {

    @Override
    public BigDecimal fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        // nextString also accepts a number token and returns its text, so both 12.50 and "12.50"
        // read as 12.50 with scale 2.
        final String s = reader.nextString();
        try {
            return new BigDecimal(s);
        }
        catch (NumberFormatException e) {
            // Text such as "abc" is reported as a JsonDataException rather than a
            // NumberFormatException.
            throw new JsonDataException(e);
        }
    }

    @Override
    public void toJson(JsonWriter writer, BigDecimal value) throws IOException {
        writer.value(value);
    }
}
