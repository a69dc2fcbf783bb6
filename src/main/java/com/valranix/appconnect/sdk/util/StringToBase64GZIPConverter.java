/*
 * Packs a string for transport: its UTF-8 bytes are GZIP-compressed in memory, and the compressed
 * bytes become a single line of Base64.
 */
package com.valranix.appconnect.sdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses the UTF-8 bytes of a string with GZIP and encodes them as Base64 (no line breaks).
 */
public final class StringToBase64GZIPConverter implements Converter<String, String> {

    /**
     * @return the encoded text, or null when the input is null or compression fails
     */
    @Override
    public String convert(final String input) {
        if (input == null) {
            return null;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the GZIP stream before toByteArray runs. Closing writes the
        // GZIP trailer, so reading the bytes any earlier would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(input.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
