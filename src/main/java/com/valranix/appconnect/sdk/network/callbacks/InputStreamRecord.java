/*
 * Immutable pair of a stream and a file name, passed together to whoever stores the downloaded
 * content. It never opens, reads or closes the stream, so closing it is the receiver's job.
 */
package com.valranix.appconnect.sdk.network.callbacks;

import java.io.InputStream;

/**
 * A downloaded file's content together with the name it is stored under.
 */
public final class InputStreamRecord {

    private final InputStream inputStream;
    private final String fileName;

    public InputStreamRecord(final InputStream inputStream, final String fileName) {
        this.inputStream = inputStream;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
