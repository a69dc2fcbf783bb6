package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.network.apm.CollectAPMRecordsRequestModel;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;

import h3.o_2;

public interface AppConnectAPMService {

    /**
     * Collect path for APM record batches. The request model carries the whole batch.
     */
    @o_2("collector/collect/apm")
    com.valranix.retrofit2.a_2<CollectEventsResponseModel> collectAPMRecords(
            @h3.a_2 CollectAPMRecordsRequestModel apmEventsRequestModel);
}
