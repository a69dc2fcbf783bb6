package com.valranix.appconnect.sdk.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * This {@link JsonAdapter} converts json string to the object properly.
 *
 * Numbers are converted to Integer when they are exact integers, otherwise to BigDecimal
 * instead of Double
 */
final class ObjectJsonTypeAdapter extends JsonAdapter<Object> {

    private final JsonAdapter<Object> delegate;

    ObjectJsonTypeAdapter(JsonAdapter<Object> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        // Strings, booleans, null, arrays and objects go to the delegate unchanged.
        if (reader.peek() != JsonReader.Token.NUMBER) {
            return delegate.fromJson(reader);
        }

        // The number is read as text so that no digits are lost to double.
        BigDecimal bigDecimal = new BigDecimal(reader.nextString());
        try {
            // This succeeds only for values within int range that have no fractional part. 42 and
            // 42.0 give Integer 42 and 1e2 gives 100, while 1.5 and 3000000000 stay BigDecimal.
            return bigDecimal.intValueExact();
        } catch (ArithmeticException e) {
            // Ignore, value is not integer
        }
        return bigDecimal;
    }

    @Override
    public final void toJson(JsonWriter writer, Object value) throws IOException {
        // Writing is unchanged; the delegate handles all values.
        delegate.toJson(writer, value);
    }
}
