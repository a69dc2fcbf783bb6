/*
 * Declares one probe query whose exception signals an unusable key.
 */
package com.valranix.appconnect.sdk.db;

/**
 * Reads the schema, which fails when the database was opened with a wrong key.
 */
public interface EncryptionDao {

    int verifyEncryptionKey() throws Exception;
}
