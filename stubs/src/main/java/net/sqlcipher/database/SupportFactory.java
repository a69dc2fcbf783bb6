// Stand-in for SQLCipher's SupportFactory: the open-helper factory Room uses for an encrypted
// database. SQLCipher's native library cannot run here, so the stand-in opens the database with
// the framework SQLite helper, without encryption: the passphrase and hook are not used.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {

    /**
     * clearPassphrase is ignored too; SQLCipher's factory zeroes the passphrase array after use.
     */
    public SupportFactory(byte[] passphrase, SQLiteDatabaseHook hook, boolean clearPassphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
