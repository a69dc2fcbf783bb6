package com.valranix.appconnect.sdk.util;

/**
 * Encoder of raw bytes, such as a database key, as text. The database migration takes one but
 * encodes nothing with it (the key goes to the open helper factory as bytes), so it declares no
 * method.
 */
public interface Encoder {
}
