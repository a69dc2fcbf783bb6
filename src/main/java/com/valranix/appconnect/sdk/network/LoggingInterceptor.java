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
    private final HttpLoggingInterceptor headersLoggingInterceptor;

    LoggingInterceptor(Logger logger) {
        loggingInterceptor = new HttpLoggingInterceptor(logger);
        // BODY is the level for every request but multipart ones, which the second interceptor logs.
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
        headersLoggingInterceptor = new HttpLoggingInterceptor(logger);
        headersLoggingInterceptor.level(HttpLoggingInterceptor.Level.HEADERS);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RequestBody body = chain.request().body();

        // Omit body for multipart/form-data requests
        if (body != null &&
            body.contentType() != null &&
            "multipart".equals(body.contentType().type()) &&
            "form-data".equals(body.contentType().subtype())) {

            // Logged at HEADERS by its own interceptor, so requests on other threads keep BODY.
            return headersLoggingInterceptor.intercept(chain);
        }

        return loggingInterceptor.intercept(chain);
    }
}
