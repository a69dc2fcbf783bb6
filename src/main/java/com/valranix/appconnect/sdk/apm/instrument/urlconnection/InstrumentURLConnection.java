/*
 * What listeners read from a finished URL connection, answered from recorded state so that reading
 * never triggers network work.
 */
package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * What the APM resolver reads of a finished instrumented URL connection. None of these calls
 * reaches the network.
 */
public interface InstrumentURLConnection {

    /**
     * UrlConnectionInstrumentation returns defaultValue until a response code has been recorded,
     * so a header lookup cannot make the connection connect.
     */
    long getHeaderFieldLong(String name, long defaultValue);

    String getRequestMethod();

    /**
     * @return The request body stream the application wrote to
     * @throws IOException a ProtocolException when no request body was written
     */
    OutputStream getOutputStream() throws IOException;

    /**
     * @return Status code of the response
     * @throws IOException when no response was received
     */
    int getResponseCode() throws IOException;

    URL getURL();
}
