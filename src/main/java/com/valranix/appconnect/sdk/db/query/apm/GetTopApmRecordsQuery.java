/*
 * Loads up to limit rows from the APM record table through the DAO's getTop. Each row's JSON
 * payload is parsed back into an APMRecord, and the record is stamped with the row id so
 * DeleteApmRecordsQuery can later remove that exact row. A row whose payload is missing or cannot
 * be parsed is logged with its id and dropped from the list. This query does not remove such rows
 * from the table.
 */
package com.valranix.appconnect.sdk.db.query.apm;

import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.APMRecordEntity;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the oldest stored APM records, each with its row id as event key. A row that cannot be read
 * back is left out; a failed query gives an empty list.
 */
public final class GetTopApmRecordsQuery extends QueryRunnable<List<APMRecord>> {

    private final int limit;

    /**
     * @param limit the number of records to read; -1 reads all.
     */
    public GetTopApmRecordsQuery(final DaoProvider daoProvider, final Callback<List<APMRecord>> callback, final int limit) {
        super(daoProvider, callback);
        this.limit = limit;
    }

    @Override
    protected List<APMRecord> getOnFailedResult() {
        return new ArrayList<>(0);
    }

    @Override
    protected List<APMRecord> query(final DaoProvider daoProvider) {
        final List<APMRecordEntity> entities = daoProvider.getAPMRecordRoomDao().getTop(limit);
        // Pre-sized to the row count. Skipped rows only make the list shorter, so it can hold
        // fewer than limit records even when the table had limit rows.
        final List<APMRecord> records = new ArrayList<>(entities.size());
        final AppConnectJsonConverter converter = AppConnectJsonConverter.getInstance();

        for (APMRecordEntity entity : entities) {
            // A null payload is treated like one the converter could not parse, so both cases take
            // the same log-and-skip branch.
            final APMRecord record = entity.payload == null ? null : converter.fromJson(entity.payload, APMRecord.class);

            if (record == null) {
                daoProvider.getLogger().error("Stored APM record could not be read", entity.id);
                continue;
            }

            // Without this key, DeleteApmRecordsQuery would skip the record, and its row would
            // never be deleted.
            record.setEventPk(entity.id);
            records.add(record);
        }

        return records;
    }
}
