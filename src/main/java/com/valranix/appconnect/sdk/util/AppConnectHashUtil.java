/*
 * Singleton that computes MD5 digests of strings as lowercase hex text.
 */
package com.valranix.appconnect.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * {@link HashUtil} backed by {@link MessageDigest}.
 */
public final class AppConnectHashUtil implements HashUtil {

    private static final AppConnectHashUtil INSTANCE = new AppConnectHashUtil();

    private AppConnectHashUtil() {
    }

    public static AppConnectHashUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A null text is hashed as the empty string.
     */
    @Override
    public String md5(final String text) {
        try {
            // A new MessageDigest is made per call, because a MessageDigest keeps state between
            // updates and is not thread-safe.
            final byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            // Sized for two hex characters per digest byte, which is 32 for MD5's 16 bytes.
            final StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so byte -1 prints as "ff". %02x
                // pads to two digits, so 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
