package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.network.engage.CollectEventsRequestModel;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;

import h3.o_2;

/**
 * Posts a batch of collected events to the collector/collect/event path and returns a call for the
 * response.
 */
public interface AppConnectCoreService {
    @o_2("collector/collect/event")
    com.valranix.retrofit2.Call<CollectEventsResponseModel> collectEvents(@h3.a_2 CollectEventsRequestModel collectEventRequestModel);
}
