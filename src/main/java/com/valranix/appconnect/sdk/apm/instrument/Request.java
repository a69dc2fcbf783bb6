/*
 * A finished instrumented request, built from its URL, method, status code and response body, as a
 * SuccessAdapter receives it.
 */
package com.valranix.appconnect.sdk.apm.instrument;

import java.io.InputStream;

/**
 * A finished instrumented request, as the APM adapters of the host application see it.
 */
public class Request {

    public Request(final String url,
                   final String method,
                   final Integer statusCode,
                   final InputStream responseBody) {
    }
}
