package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.util.logging.Logger;

import java.io.IOException;

import t2.e0_2;
import t2.f0_2;
import t2.y_2;

/**
 * A {@link y_2} implementation that intercepts the client request
 * for logging before it sends.
 */
final class LoggingInterceptor implements y_2 {

    private final e3.a_2 loggingInterceptor;

    LoggingInterceptor(Logger logger) {
        loggingInterceptor = new e3.a_2(logger);
        // BODY is the level for every request unless it is lowered below.
        loggingInterceptor.c(e3.a_2.a_3.BODY);
    }

    @Override
    public final f0_2 intercept(y_2.a_2 chain) throws IOException {
        e0_2 body = chain.h().a();

        // Omit body for multipart/form-data requests
        if (body != null &&
            body.b() != null &&
            "multipart".equals(body.b().e()) &&
            "form-data".equals(body.b().d())) {

            // The level is lowered to HEADERS only for this call and then put back, so later
            // requests are logged at the earlier level again.
            e3.a_2.a_3 previousLoggingLevel = loggingInterceptor.b();
            loggingInterceptor.c(e3.a_2.a_3.HEADERS);
            final f0_2 originalResponse = loggingInterceptor.intercept(chain);
            loggingInterceptor.c(previousLoggingLevel);
            return originalResponse;
        }

        return loggingInterceptor.intercept(chain);
    }
}
