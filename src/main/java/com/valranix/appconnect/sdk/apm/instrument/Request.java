package com.valranix.appconnect.sdk.apm.instrument;

import java.io.InputStream;

/**
 * A finished instrumented request, as the APM adapters of the host application see it.
 */
public class Request {

    private final String url;

    private final String method;

    private final Integer statusCode;

    private final InputStream responseBody;

    public Request(final String url,
                   final String method,
                   final Integer statusCode,
                   final InputStream responseBody) {
        this.url = url;
        this.method = method;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * @return Status code of the response, null when no response was received
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * @return Response body, null when not available
     */
    public InputStream getResponseBody() {
        return responseBody;
    }
}
