/*
 * Converts a response body with the wrapped converter and then checks the resulting model for
 * required fields. A response that is missing one fails the call with an IOException that carries
 * the checker's message.
 */
package com.valranix.appconnect.sdk.network.converter;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

final class NullSafeResponseConverter<O> implements Converter<ResponseBody, O> {

    private final Converter<ResponseBody, O> delegate;

    NullSafeResponseConverter(final Converter<ResponseBody, O> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final O convert(final ResponseBody responseBody) throws IOException {
        final O object = delegate.convert(responseBody);

        // A null result is returned unchecked, because the checker reads the object's class.
        if (object != null) {
            final NullSafetyCheckerResult result = AppConnectNullSafetyChecker.getInstance()
                    .checkObjectFieldRequirements(object);

            if (!result.isValid()) {
                throw new IOException(result.getMessage());
            }
        }

        return object;
    }
}
