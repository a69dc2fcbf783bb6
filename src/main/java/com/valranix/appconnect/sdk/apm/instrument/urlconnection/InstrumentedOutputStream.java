/*
 * Passes request body writes through to the connection and keeps a copy of them, so the request
 * payload size can be read once the request finishes.
 */
package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Request body stream that keeps a copy of every byte written, for the request payload size.
 */
final class InstrumentedOutputStream extends OutputStream {

    private final OutputStream delegate;

    /**
     * Holds the whole body in memory. Its size() is the byte count: writes of 10, 20 and 5 bytes
     * give 35.
     */
    private final ByteArrayOutputStream requestCache = new ByteArrayOutputStream();

    InstrumentedOutputStream(final OutputStream delegate) {
        this.delegate = delegate;
    }

    ByteArrayOutputStream getRequestCache() {
        return requestCache;
    }

    @Override
    public void write(final int b) throws IOException {
        delegate.write(b);
        // The delegate is written first, so a failing write throws before the cache sees it. The
        // cache holds only what the delegate accepted.
        requestCache.write(b);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        delegate.write(b, off, len);
        requestCache.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        // The cache is never closed. It stays readable after the application closes the stream.
        delegate.close();
    }
}
