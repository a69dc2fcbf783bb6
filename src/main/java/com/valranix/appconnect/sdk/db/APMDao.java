/*
 * Stores APM records in a size-bounded database queue. Every operation is handed to the
 * AppConnectDatabase handler together with the DAO type reference and the caller's callback. An
 * insert converts the record to JSON, writes a row and then trims the table to the storage limit.
 * Reads and deletes are delegated to dedicated query classes.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.db.query.apm.DeleteApmRecordsQuery;
import com.valranix.appconnect.sdk.db.query.apm.GetTopApmRecordsQuery;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

/**
 * The APM record queue: records are stored as JSON in the APMRecord table. When the queue grows
 * beyond the APM storage limit, the oldest records are dropped.
 */
final class APMDao implements AppConnectDataDBI<APMRecord> {

    private final DaoProvider daoProvider;
    private final DaoTypeReference<APMRecordRoomDao> daoType;

    APMDao(final DaoProvider daoProvider, final DaoTypeReference<APMRecordRoomDao> daoType) {
        this.daoProvider = daoProvider;
        this.daoType = daoType;
    }

    @Override
    public void insert(final APMRecord record, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                final String payload = AppConnectJsonConverter.getInstance().toJson(record);
                // A record that cannot be converted is reported as false, and nothing is written.
                if (payload == null) {
                    return Boolean.FALSE;
                }

                final APMRecordRoomDao dao = provider.getAPMRecordRoomDao();
                dao.insert(new APMRecordEntity(payload));

                // The count is read after the insert, so it includes the new row. Example: with a
                // limit of 500 and 503 rows, the 3 oldest rows by _id are deleted; at or under the
                // limit, nothing is removed.
                final int overLimit = dao.count() - provider.getApmStorageLimit();
                if (overLimit > 0) {
                    dao.deleteOldest(overLimit);
                    provider.getLogger().warn("APM storage limit reached, oldest records dropped:", overLimit);
                }

                // True is returned even when older records were dropped to make room.
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void getTopRecords(final Callback<List<APMRecord>> callback, final int limit) {
        AppConnectDatabase.getHandler().handle(daoType, new GetTopApmRecordsQuery(daoProvider, callback, limit));
    }

    @Override
    public void deleteRecords(final List<APMRecord> records, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new DeleteApmRecordsQuery(daoProvider, callback, records));
    }
}
