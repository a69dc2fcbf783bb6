package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.retrofit2.Call;

import h3.f_2;
import h3.s_2;
import h3.w_2;

import t2.g0_2;

/**
 * @hide
 */
public interface AppConnectRemoteConfigService {
    /**
     * The returned call is run synchronously with execute() by RemoteConfigFetchJobService.
     */
    @f_2("sdk-config/{sdk-key}")
    @w_2
    Call<g0_2> getRemoteConfig(
            @s_2("sdk-key") final String sdkKey
    );
}
