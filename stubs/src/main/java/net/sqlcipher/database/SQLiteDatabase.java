// Stand-in for SQLCipher's SQLiteDatabase: present so that the SDK's check for SQLCipher
// (Class.forName("net.sqlcipher.database.SQLiteDatabase")) finds it. Nothing uses it otherwise.
package net.sqlcipher.database;

/**
 * SQLCipher's loadLibs and open methods are absent.
 */
public final class SQLiteDatabase {

    private SQLiteDatabase() {
    }
}
