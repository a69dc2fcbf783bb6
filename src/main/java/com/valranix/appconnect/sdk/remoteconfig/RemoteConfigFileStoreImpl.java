/*
 * Reads and writes the whole stored response as one UTF-8 file. Both methods are synchronized on
 * the store object, so a read and a write through the same object never overlap. A missing file or
 * an I/O error makes a read return null and a write return false, and the error is logged.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.appconnect.sdk.util.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stores the remote config response as UTF-8 text in one file per SDK instance: the instance id
 * followed by a fixed name, in the given directory.
 *
 * @hide
 */
public class RemoteConfigFileStoreImpl implements RemoteConfigFileStore {

    /**
     * Appended to the instance id to form the file name.
     */
    private static final String FILE_NAME = "7910d85560a058897cbf63bd7f198f029f2fe52b";

    private final File file;
    private final Logger logger;

    public RemoteConfigFileStoreImpl(final File directory, final String instanceId, final Logger logger) {
        // A File object is only a path, so nothing is created on disk until the first write.
        this.file = new File(directory, instanceId + FILE_NAME);
        this.logger = logger;
    }

    @Override
    public synchronized String readConfig() {
        // A config that was never written reads as null, with nothing logged.
        if (!file.exists()) {
            return null;
        }

        try (InputStream input = new FileInputStream(file)) {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads in chunks of 8192 bytes until the end of the stream, so a file of any size is
            // read in full.
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Bytes are decoded only once all of them are read, so a multi-byte character split
            // across two chunks stays whole.
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.error("Could not read remote config file", e);
            return null;
        }
    }

    @Override
    public synchronized boolean writeConfig(final String config) {
        // FileOutputStream truncates any existing file, so the new response fully replaces the old
        // one.
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(config.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            logger.error("Could not write remote config file", e);
            return false;
        }
    }
}
