package com.valranix.appconnect.sdk.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * This implements the {@link JsonAdapter.Factory} interface in order to create {@link ObjectJsonTypeAdapter}
 * that reads json numbers as Integer or BigDecimal
 */
final class ObjectAdapterFactory implements JsonAdapter.Factory {

    @Override
    public final JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Returning null lets Moshi try the next factory for every type other than Object.
        if (type != Object.class) {
            return null;
        }

        // nextAdapter skips this factory, so the delegate is the next Object adapter and the
        // lookup does not loop back here.
        return new ObjectJsonTypeAdapter(moshi.nextAdapter(this, Object.class, annotations));
    }
}
