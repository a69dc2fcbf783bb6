/*
 * Wraps any Retrofit converter factory so that every request model it serializes and every
 * response model it deserializes passes the required-field check. Retrofit asks each factory for a
 * converter per type. This wrapper passes the request on to its delegate and wraps whatever
 * converter comes back. Types the delegate declines are left to the next registered factory.
 */
package com.valranix.appconnect.sdk.network.converter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class NullSafeRetrofitConverterFactoryWrapper extends Converter.Factory {

    private final Converter.Factory delegate;

    private NullSafeRetrofitConverterFactoryWrapper(final Converter.Factory delegate) {
        this.delegate = delegate;
    }

    /**
     * Fails fast on a null delegate, because every converter lookup goes through it.
     */
    public static NullSafeRetrofitConverterFactoryWrapper create(final Converter.Factory delegate) {
        if (delegate == null) {
            throw new NullPointerException("Converter Factory must be non null");
        }

        return new NullSafeRetrofitConverterFactoryWrapper(delegate);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type,
                                                          final Annotation[] annotations,
                                                          final Annotation[] methodAnnotations,
                                                          final Retrofit retrofit) {
        // A null converter lets Retrofit try the next factory.
        final Converter<?, RequestBody> converter =
                delegate.requestBodyConverter(type, annotations, methodAnnotations, retrofit);
        return converter == null ? null : new NullSafeRequestConverter<>(converter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type,
                                                            final Annotation[] annotations,
                                                            final Retrofit retrofit) {
        final Converter<ResponseBody, ?> converter =
                delegate.responseBodyConverter(type, annotations, retrofit);
        // Same pass-through as for requests: a declined type stays null so Retrofit keeps
        // searching.
        return converter == null ? null : new NullSafeResponseConverter<>(converter);
    }
}
