/*
 * Sits between the application and the response body. Each byte the delegate returns is copied
 * into the buffer that listeners receive. The instrumentation is told the request finished at end
 * of stream, on close, or when a read throws. Repeated finish calls are harmless, because only the
 * first one reports.
 */
package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Response body stream that copies every byte read into the response buffer, and ends the
 * instrumented request at the end of the stream, on close or on a read failure.
 */
public final class InstrumentedInputStream extends InputStream {

    private final InputStream delegate;

    private final ByteArrayOutputStream responseBuffer;

    private final UrlConnectionInstrumentation instrumentation;

    /**
     * The buffer and the instrumentation come from UrlConnectionInstrumentation, so the bytes
     * copied here are exactly what listeners get when it finishes.
     */
    InstrumentedInputStream(final InputStream delegate,
                            final ByteArrayOutputStream responseBuffer,
                            final UrlConnectionInstrumentation instrumentation) {
        this.delegate = delegate;
        this.responseBuffer = responseBuffer;
        this.instrumentation = instrumentation;
    }

    /**
     * @return The wrapped response stream
     */
    public InputStream getDelegate() {
        // Reading the raw stream directly skips both the copy and the finish.
        return delegate;
    }

    @Override
    public int read() throws IOException {
        final int b;
        try {
            b = delegate.read();
        } catch (IOException e) {
            // The request ends with this error before the error reaches the application.
            instrumentation.finish(e);
            throw e;
        }
        if (b == -1) {
            // Another read at end of stream calls finish again, and that call does nothing.
            instrumentation.finish(null);
        } else {
            responseBuffer.write(b);
        }
        return b;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        final int count;
        try {
            count = delegate.read(b, off, len);
        } catch (IOException e) {
            instrumentation.finish(e);
            throw e;
        }
        if (count == -1) {
            instrumentation.finish(null);
        } else {
            // Only the bytes actually read are copied. Example: a request for 8192 bytes that gets
            // 100 copies b[off] to b[off+99].
            responseBuffer.write(b, off, count);
        }
        return count;
    }

    @Override
    public int available() throws IOException {
        // Neither copies nor finishes.
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        try {
            delegate.close();
        } finally {
            // The finally makes close end the request even when the delegate's close throws. The
            // finish then carries no error, and the close exception still propagates.
            instrumentation.finish(null);
        }
    }
}
