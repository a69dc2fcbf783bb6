/*
 * Request body that carries a list of APM records, which Moshi writes under the JSON key "events";
 * the required-field check rejects it when the list is null.
 */
package com.valranix.appconnect.sdk.network.apm;

import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.List;

@NullSafe
public class CollectAPMRecordsRequestModel {

    @RequiredField
    @Json(name = "events")
    private final List<APMRecord> records;

    public CollectAPMRecordsRequestModel(final List<APMRecord> records) {
        this.records = records;
    }

}
