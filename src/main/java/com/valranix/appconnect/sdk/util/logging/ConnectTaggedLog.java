/*
 * Wraps another Logger by putting its tag in square brackets at the front of every message. Each
 * call goes to the same overload on the delegate, which handles level filtering, value formatting
 * and output. For tag "Network", debug("sent") reaches the delegate as debug("[Network] sent").
 */
package com.valranix.appconnect.sdk.util.logging;

import com.valranix.appconnect.sdk.internal.StringConcat;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;

public final class ConnectTaggedLog implements Logger {

    private final String prefix;
    private final Logger delegate;

    /**
     * Constructor with {@link Logger} and tag.
     *
     * @param delegate Logger interface implementation.
     * @param tag      tag for logs.
     */
    public ConnectTaggedLog(Logger delegate, String tag) {
        // Built once, so each call only has to concatenate the prefix and the message.
        this.prefix = StringConcat.concat("[", tag, "] ");
        this.delegate = delegate;
    }

    @Override
    public void debug(String message) {
        // String concatenation turns a null message into "[tag] null" instead of throwing.
        delegate.debug(prefix + message);
    }

    @Override
    public void error(String message) {
        delegate.error(prefix + message);
    }

    @Override
    public void log(String message) {
        // Routed through this class's debug, so OkHttp lines also get the prefix and reach the
        // delegate at debug level.
        debug(message);
    }

    @Override
    public void verbose(String message) {
        delegate.verbose(prefix + message);
    }

    @Override
    public void warn(String message) {
        delegate.warn(prefix + message);
    }

    @Override
    public void debug(String message, Object value) {
        // Only the message gets the prefix. The value passes through unchanged for the delegate to
        // format.
        delegate.debug(prefix + message, value);
    }

    @Override
    public void error(String message, Throwable throwable) {
        delegate.error(prefix + message, throwable);
    }

    @Override
    public void verbose(String message, Object value) {
        delegate.verbose(prefix + message, value);
    }

    @Override
    public void warn(String message, Object value) {
        delegate.warn(prefix + message, value);
    }

    @Override
    public void error(String message, AppConnectServerError error) {
        delegate.error(prefix + message, error);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        delegate.warn(prefix + message, throwable);
    }

    @Override
    public void error(String message, AppConnectNetworkConnectionError error) {
        delegate.error(prefix + message, error);
    }

    @Override
    public void error(String message, Object value) {
        delegate.error(prefix + message, value);
    }
}
