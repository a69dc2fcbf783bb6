/*
 * Retrofit endpoint that fetches the remote config document for one sdk key.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

import okhttp3.ResponseBody;

/**
 * @hide
 */
public interface AppConnectRemoteConfigService {
    @GET("sdk-config/{sdk-key}")
    @Streaming
    Call<ResponseBody> getRemoteConfig(
            @Path("sdk-key") final String sdkKey
    );
}
