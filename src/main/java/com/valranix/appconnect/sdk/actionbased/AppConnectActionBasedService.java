package com.valranix.appconnect.sdk.actionbased;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface definition for action based notification API calls.
 */
public interface AppConnectActionBasedService {

    /**
     * Fetches the action based messages for one device id, parsed as ActionBasedMessageResponse.
     */
    @GET("push-manager/push/action-based")
    Call<ActionBasedMessageResponse> getActionBasedPushMessages(@Query("deviceId") String deviceId);
}
