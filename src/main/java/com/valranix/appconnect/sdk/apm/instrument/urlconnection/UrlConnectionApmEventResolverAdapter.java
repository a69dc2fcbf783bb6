/*
 * Answers ApmEventResolver queries for an InstrumentURLConnection. Request data comes from the
 * connection itself. The response body and its size come from a buffer of response bytes handed in
 * by the caller. Request size is taken from the cache of an InstrumentedOutputStream, and duration
 * from timestamp headers, read only when buildInfoProvider reports API 24 or later.
 */
package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolverAdapter;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

final class UrlConnectionApmEventResolverAdapter implements ApmEventResolverAdapter {

    private final InstrumentURLConnection connection;

    private final ByteArrayOutputStream responseBuffer;

    private final BuildInfoProvider buildInfoProvider;

    UrlConnectionApmEventResolverAdapter(InstrumentURLConnection connection, ByteArrayOutputStream responseBuffer, BuildInfoProvider buildInfoProvider) {
        this.connection = connection;
        this.responseBuffer = responseBuffer;
        this.buildInfoProvider = buildInfoProvider;
    }

    @Override
    public final Long getDuration() {
        // Returning null below API 24 makes the resolver fall back to its own start and end
        // timestamps.
        if (!buildInfoProvider.isAtLeastApi24()) {
            return null;
        }
        // -1 marks a missing header. Sent at 5000 and received at 5320 gives 320 ms; if either
        // header is missing the result is null.
        long sentTime = connection.getHeaderFieldLong("X-Android-Sent-Millis", -1L);
        long receivedTime = connection.getHeaderFieldLong("X-Android-Received-Millis", -1L);

        if (sentTime != -1L && receivedTime != -1L) {
            return receivedTime - sentTime;
        }
        return null;
    }

    @Override
    public final String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public final Long getRequestPayloadSize() {
        try {
            OutputStream outputStream = connection.getOutputStream();
            if (outputStream instanceof InstrumentedOutputStream) {
                // Size is the byte count cached by the instrumented stream; any other stream type,
                // or an IOException, gives null and the size is left out.
                return (long) ((InstrumentedOutputStream) outputStream).getRequestCache().size();
            }
        } catch (ProtocolException e) {
            // no output stream available, so no request payload
            return 0L;
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    public final InputStream getResponseBody() {
        if (responseBuffer == null) {
            return null;
        }
        // Each call wraps a fresh copy of the buffered bytes, so every reader starts from the
        // first byte.
        return new ByteArrayInputStream(responseBuffer.toByteArray());
    }

    @Override
    public final Long getResponsePayloadSize() {
        if (responseBuffer == null) {
            // A missing buffer reports 0 bytes here, while getResponseBody returns null for the
            // same case.
            return 0L;
        }

        int size = responseBuffer.size();
        return size == -1 ? null : (long) size;
    }

    @Override
    public final Integer getStatusCode() throws IOException {
        // An IOException thrown here is treated by the resolver as no status code.
        return connection.getResponseCode();
    }

    @Override
    public final URL getURL() {
        return connection.getURL();
    }
}
