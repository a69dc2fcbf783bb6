/*
 * Tracks a single HTTP exchange for the connection wrappers. start() fires onRequestStarted the
 * first time any network-facing call runs. finish() fires onRequestFinished once, for whichever
 * happens first: a stream ends or closes, a step fails, or disconnect is called. In between, it
 * records the response code and the streams it handed out, and answers the listeners' reads from
 * those records. The flags, responseCode, the streams and responseBuffer are guarded by this
 * object's lock.
 */
package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

/**
 * The instrumentation shared by the HTTP and HTTPS connection wrappers. It tells the listeners
 * once when the request starts (first connect, request body or response access) and once when it
 * finishes, and it is the {@link InstrumentURLConnection} they read then: it answers from what the
 * application has already received and never makes the connection reach the network again.
 */
final class UrlConnectionInstrumentation implements InstrumentURLConnection {

    private final HttpURLConnection delegate;

    private final List<InstrumentedApmListener> listeners;

    private boolean started;

    /**
     * Set by the first real finish, so later stream ends, closes or a disconnect report nothing
     * more.
     */
    private boolean finished;

    /**
     * Set once a response has been received.
     */
    private Integer responseCode;

    private InstrumentedOutputStream outputStream;

    private InstrumentedInputStream inputStream;

    private InstrumentedInputStream errorStream;

    /**
     * Belongs to whichever response stream was opened last. It is still null when listeners are
     * told about a request that ended before any response stream was opened.
     */
    private ByteArrayOutputStream responseBuffer;

    UrlConnectionInstrumentation(final HttpURLConnection delegate,
                                 final List<InstrumentedApmListener> listeners) {
        this.delegate = delegate;
        this.listeners = listeners;
    }

    /**
     * Only the first call notifies. Nothing resets started, so an instance serves exactly one
     * request.
     */
    synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (final InstrumentedApmListener listener : listeners) {
            listener.onRequestStarted();
        }
    }

    /**
     * Ends the request for the listeners. Does nothing if it never started or already ended.
     */
    synchronized void finish(final Exception error) {
        // A finish before any start, such as disconnect on a connection that was never used,
        // reports nothing.
        if (!started || finished) {
            return;
        }
        finished = true;
        for (final InstrumentedApmListener listener : listeners) {
            // Listeners run while this lock is held. Their calls back into the synchronized
            // getters succeed on the same thread, because Java monitors are reentrant.
            listener.onRequestFinished(this, responseBuffer, error);
        }
    }

    void connect() throws IOException {
        start();
        try {
            delegate.connect();
        } catch (IOException e) {
            finish(e);
            throw e;
        }
    }

    /**
     * The application's request body stream.
     */
    synchronized OutputStream openOutputStream() throws IOException {
        if (outputStream == null) {
            start();
            try {
                outputStream = new InstrumentedOutputStream(delegate.getOutputStream());
            } catch (IOException e) {
                finish(e);
                throw e;
            }
        }
        return outputStream;
    }

    /**
     * The application's response body stream.
     */
    synchronized InputStream openInputStream() throws IOException {
        if (inputStream == null) {
            start();
            final InputStream stream;
            try {
                stream = delegate.getInputStream();
                // Read once the stream has opened, so a successful response always leaves a code
                // for listeners.
                responseCode = delegate.getResponseCode();
            } catch (IOException e) {
                // Example: a 404 makes the delegate's getInputStream throw, yet the delegate
                // reports code 404, so listeners receive both the status and the error.
                rememberResponseCode();
                finish(e);
                throw e;
            }
            responseBuffer = new ByteArrayOutputStream();
            inputStream = new InstrumentedInputStream(stream, responseBuffer, this);
        }
        return inputStream;
    }

    /**
     * The application's error response body stream, null if there is none.
     */
    synchronized InputStream openErrorStream() {
        final InputStream stream = delegate.getErrorStream();
        // Without a start, finish would report nothing, so the stream is not wrapped and no buffer
        // is made.
        if (stream == null || !started) {
            return stream;
        }
        if (errorStream == null) {
            rememberResponseCode();
            // Replaces any buffer from the input stream, so listeners get the error body's bytes.
            responseBuffer = new ByteArrayOutputStream();
            errorStream = new InstrumentedInputStream(stream, responseBuffer, this);
        }
        return errorStream;
    }

    /**
     * The response code for the application.
     */
    int readResponseCode() throws IOException {
        // The delegate's network call runs outside the lock, and only storing the code is
        // synchronized. A stream finishing on another thread is therefore not blocked while this
        // call waits.
        start();
        try {
            final int code = delegate.getResponseCode();
            synchronized (this) {
                responseCode = code;
            }
            return code;
        } catch (IOException e) {
            finish(e);
            throw e;
        }
    }

    /**
     * An error status (4xx, 5xx) makes the response stream fail although a response arrived; its
     * code is then already known to the delegate.
     */
    private void rememberResponseCode() {
        // Callers hold the lock, which guards responseCode.
        try {
            responseCode = delegate.getResponseCode();
        } catch (IOException ignored) {
            // no response
        }
    }

    void disconnect() {
        // Ended before the delegate lets its response go, so nothing is fetched again.
        finish(null);
        delegate.disconnect();
    }

    @Override
    public synchronized long getHeaderFieldLong(final String name, final long defaultValue) {
        // Before a response is recorded, the default comes back without asking the delegate.
        // Example: a listener asking for Content-Length with default -1 gets -1, and the
        // connection is never made to connect.
        return responseCode == null ? defaultValue : delegate.getHeaderFieldLong(name, defaultValue);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public synchronized OutputStream getOutputStream() throws IOException {
        if (outputStream == null) {
            // Thrown when the application never opened a request body, as InstrumentURLConnection
            // describes.
            throw new ProtocolException("No request body was written");
        }
        return outputStream;
    }

    @Override
    public synchronized int getResponseCode() throws IOException {
        if (responseCode == null) {
            // Thrown when no code was recorded, for example after a connect failure.
            throw new IOException("No response was received");
        }
        return responseCode;
    }

    @Override
    public URL getURL() {
        return delegate.getURL();
    }
}
