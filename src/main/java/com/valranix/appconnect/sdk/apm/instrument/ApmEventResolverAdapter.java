/*
 * Defines what ApmEventResolver reads from one finished exchange, whatever HTTP client made it.
 * Each client gets its own implementation, so one resolver serves them all.
 */
package com.valranix.appconnect.sdk.apm.instrument;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the details of a finished request from one HTTP client for {@link ApmEventResolver}.
 * A null value means unknown.
 */
public interface ApmEventResolverAdapter {

    /**
     * @return Duration of the request in milliseconds; null or -1 when unknown, then the resolver
     * measures it itself
     */
    Long getDuration();

    String getRequestMethod();

    Long getRequestPayloadSize();

    /**
     * May be null when the body cannot be read without taking it from the application, as the
     * Apache adapter does for a non-repeatable entity.
     */
    InputStream getResponseBody();

    Long getResponsePayloadSize();

    /**
     * @return Status code of the response; null when no response was received
     * @throws IOException if the status code cannot be read
     */
    Integer getStatusCode() throws IOException;

    URL getURL();
}
