package com.valranix.appconnect.sdk.network.converter;

import com.valranix.retrofit2.Converter;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * Converts with the delegate, then checks the result. A failed check throws IOException, which
 * fails the call before it is sent.
 */
final class NullSafeRequestConverter<O> implements Converter {

    private final NullSafetyChecker nullSafetyChecker;
    private final Converter<O, RequestBody> delegate;

    NullSafeRequestConverter(final Converter<O, RequestBody> delegate) {
        this.delegate = delegate;
        this.nullSafetyChecker = AppConnectNullSafetyChecker.getInstance();
    }

    @Override
    public final Object convert(final Object o) throws IOException {
        final RequestBody body = delegate.convert((O) o);

        // A null body is returned unchecked.
        if (body != null) {
            final NullSafetyCheckerResult result = nullSafetyChecker.checkObjectFieldRequirements(
                    body);

            if (!result.isValid()) {
                throw new IOException(result.getMessage());
            }
        }

        return body;
    }

}
