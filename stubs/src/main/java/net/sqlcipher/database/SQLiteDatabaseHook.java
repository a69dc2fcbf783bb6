// Stand-in for SQLCipher's SQLiteDatabaseHook: code SQLCipher runs around keying a database. The
// stand-in keys nothing, so no hook is run.
package net.sqlcipher.database;

/**
 * Lacks SQLCipher's preKey and postKey.
 */
public interface SQLiteDatabaseHook {
}
