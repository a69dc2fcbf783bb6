package com.valranix.appconnect.sdk.util;

/**
 * Encodes raw bytes, such as a database key, as text.
 */
public interface Encoder {

    String encode(byte[] data);
}
