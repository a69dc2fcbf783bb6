package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.util.logging.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A {@link Interceptor} implementation that intercepts the client request
 * for logging before it sends.
 */
final class LoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor loggingInterceptor;

    LoggingInterceptor(Logger logger) {
        loggingInterceptor = new HttpLoggingInterceptor(logger);
        // BODY is the level for every request unless it is lowered below.
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RequestBody body = chain.request().body();

        // Omit body for multipart/form-data requests
        if (body != null &&
            body.contentType() != null &&
            "multipart".equals(body.contentType().type()) &&
            "form-data".equals(body.contentType().subtype())) {

            // The level is lowered to HEADERS only for this call and then put back, so later
            // requests are logged at the earlier level again.
            HttpLoggingInterceptor.Level previousLoggingLevel = loggingInterceptor.getLevel();
            loggingInterceptor.level(HttpLoggingInterceptor.Level.HEADERS);
            try {
                return loggingInterceptor.intercept(chain);
            } finally {
                loggingInterceptor.level(previousLoggingLevel);
            }
        }

        return loggingInterceptor.intercept(chain);
    }
}
