package com.valranix.appconnect.sdk.network.converter;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * Checks the model, then converts it with the delegate. A failed check throws IOException, which
 * fails the call before it is sent.
 */
final class NullSafeRequestConverter<O> implements Converter<O, RequestBody> {

    private final NullSafetyChecker nullSafetyChecker;
    private final Converter<O, RequestBody> delegate;

    NullSafeRequestConverter(final Converter<O, RequestBody> delegate) {
        this.delegate = delegate;
        this.nullSafetyChecker = AppConnectNullSafetyChecker.getInstance();
    }

    @Override
    public final RequestBody convert(final O o) throws IOException {
        // The model is checked before it is converted; a null model is converted unchecked.
        if (o != null) {
            final NullSafetyCheckerResult result = nullSafetyChecker.checkObjectFieldRequirements(
                    o);

            if (!result.isValid()) {
                throw new IOException(result.getMessage());
            }
        }

        return delegate.convert(o);
    }

}
