/*
 * Retrofit service with one POST to collector/collect/event, sending a CollectEventsRequestModel
 * body and returning a call yielding CollectEventsResponseModel.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.network.engage.CollectEventsRequestModel;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;

import retrofit2.http.POST;

public interface AppConnectCoreService {
    @POST("collector/collect/event")
    retrofit2.Call<CollectEventsResponseModel> collectEvents(@retrofit2.http.Body CollectEventsRequestModel collectEventRequestModel);
}
