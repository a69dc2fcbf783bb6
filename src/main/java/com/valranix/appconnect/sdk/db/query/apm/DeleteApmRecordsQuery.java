/*
 * Turns a list of APM records into one batch delete on the APM record table. The event keys of the
 * records are gathered into a single id list and removed with one DAO call. The callback gets true
 * once the query has run, and false when it failed.
 */
package com.valranix.appconnect.sdk.db.query.apm;

import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes stored APM records by their event key. Records that were never stored have no key and are
 * skipped.
 */
public final class DeleteApmRecordsQuery extends QueryRunnable<Boolean> {

    private final List<APMRecord> records;

    public DeleteApmRecordsQuery(final DaoProvider daoProvider, final Callback<Boolean> callback, final List<APMRecord> records) {
        super(daoProvider, callback);
        this.records = records;
    }

    @Override
    protected Boolean getOnFailedResult() {
        return Boolean.FALSE;
    }

    @Override
    protected Boolean query(final DaoProvider daoProvider) {
        // Sized to the input, so no resize happens. An empty input leaves ids empty.
        final List<Long> ids = new ArrayList<>(records.size());

        for (APMRecord record : records) {
            if (record.getEventPk() != null) {
                ids.add(record.getEventPk());
            }
        }

        // When no record carries a key, the DAO is never called, and the result is still true.
        if (!ids.isEmpty()) {
            daoProvider.getAPMRecordRoomDao().deleteByIds(ids);
        }

        // True only means the query ran. The DAO's outcome is not checked, so ids with no matching
        // row also give true.
        return Boolean.TRUE;
    }
}
