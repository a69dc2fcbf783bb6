package com.valranix.appconnect.sdk.util;

/**
 * Hashing of strings.
 */
public interface HashUtil {

    /**
     * @return the MD5 digest of the UTF-8 bytes of the text, as 32 lowercase hex characters
     */
    String md5(String text);
}
