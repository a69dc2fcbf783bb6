/*
 * Wraps each call in a QueryRunnable and hands it, with daoType, to the handler from
 * AppConnectDatabase.getHandler(). The KeyValueRoomDao is fetched from the provider only when the
 * runnable runs. The result, or the failure value, then reaches the callback. A Key's enum name is
 * used as the row key.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.util.Callback;

/**
 * Stores the values of {@link KeyValueDBI.Key} in the string column of the KeyValue table, one row
 * per key named after the key.
 */
final class KeyValueDao implements KeyValueDBI {

    private final DaoProvider daoProvider;
    private final DaoTypeReference<KeyValueRoomDao> daoType;

    KeyValueDao(final DaoProvider daoProvider, final DaoTypeReference<KeyValueRoomDao> daoType) {
        this.daoProvider = daoProvider;
        this.daoType = daoType;
    }

    @Override
    public void getString(final Key key, final Callback<String> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<String>(daoProvider, callback) {
            @Override
            protected String query(final DaoProvider provider) {
                // No row and a failing query both give null, because getOnFailedResult is not
                // overridden here. The callback cannot tell the two cases apart.
                final KeyValueEntity entity = provider.getKeyValueRoomDao().get(key.name());
                return entity == null ? null : entity.stringValue;
            }
        });
    }

    @Override
    public void setString(final Key key, final String value, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // The new entity carries only stringValue. The write replaces the whole row, so
                // any other value column stored under this key becomes null.
                final KeyValueEntity entity = new KeyValueEntity(key.name());
                entity.stringValue = value;
                provider.getKeyValueRoomDao().insertOrReplace(entity);
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void remove(final Key key, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // Returns TRUE even when no row held the key, because the deleted count is not
                // checked. Only a thrown exception gives FALSE.
                provider.getKeyValueRoomDao().delete(key.name());
                return Boolean.TRUE;
            }
        });
    }
}
