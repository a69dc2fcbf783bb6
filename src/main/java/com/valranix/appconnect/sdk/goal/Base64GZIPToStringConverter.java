/*
 * Unpacks the conversion rules carried by a push before they are parsed as JSON. It reads the
 * decompressed stream in 1 KB chunks, collecting them in an in-memory buffer, so output of any
 * length is supported. It reports failure as null rather than throwing.
 */
package com.valranix.appconnect.sdk.goal;

import android.util.Base64;

import com.valranix.appconnect.sdk.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Reverse of {@link com.valranix.appconnect.sdk.util.StringToBase64GZIPConverter}: decodes the
 * Base64 text and decompresses the GZIP bytes into a UTF-8 string.
 */
final class Base64GZIPToStringConverter implements Converter<String, String> {

    /**
     * @return the decoded text, or null when the input is null or not Base64-encoded GZIP
     */
    @Override
    public String convert(final String input) {
        if (input == null) {
            return null;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the GZIP stream on both the normal and the error path.
        try (GZIPInputStream gzip =
                     new GZIPInputStream(new ByteArrayInputStream(Base64.decode(input, Base64.DEFAULT)))) {
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = gzip.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        // Reached only after the whole stream was read, so a read that fails midway never yields
        // truncated text.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
