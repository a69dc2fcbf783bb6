package com.valranix.appconnect.sdk.actionbased;

import com.valranix.retrofit2.Call;

import h3.f_2;
import h3.t_2;

/**
 * Interface definition for action based notification API calls.
 */
public interface AppConnectActionBasedService {

    /**
     * Fetches the action based messages for one device id, parsed as ActionBasedMessageResponse.
     */
    @f_2("push-manager/push/action-based")
    Call<ActionBasedMessageResponse> getActionBasedPushMessages(@t_2("deviceId") String deviceId);
}
