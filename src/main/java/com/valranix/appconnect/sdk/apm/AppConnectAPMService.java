/*
 * Retrofit interface with one endpoint that POSTs a wrapped batch of APM records to the collector
 * and returns the collect-events response.
 */
package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.network.apm.CollectAPMRecordsRequestModel;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;

import retrofit2.http.POST;

public interface AppConnectAPMService {

    @POST("collector/collect/apm")
    retrofit2.Call<CollectEventsResponseModel> collectAPMRecords(
            @retrofit2.http.Body CollectAPMRecordsRequestModel apmEventsRequestModel);
}
