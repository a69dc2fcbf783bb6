package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import java.io.ByteArrayOutputStream;

/**
 * Listener of one instrumented URL connection. Each method is called at most once.
 */
public interface InstrumentedApmListener {

    /**
     * Called when the connection starts to connect or to send the request.
     */
    void onRequestStarted();

    /**
     * Called when the response has been read or closed, the connection has been disconnected, or
     * the request failed.
     *
     * @param connection     The finished connection
     * @param responseBuffer Bytes of the response body read by the application, null if it read
     *                       none
     * @param error          The failure, null if the request did not fail
     */
    void onRequestFinished(InstrumentURLConnection connection,
                           ByteArrayOutputStream responseBuffer,
                           Exception error);
}
