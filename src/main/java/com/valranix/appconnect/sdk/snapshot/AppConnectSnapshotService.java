/*
 * Declares the Retrofit call that posts one snapshot as the JSON request body; the returned Call
 * does nothing until it is executed or enqueued.
 */
package com.valranix.appconnect.sdk.snapshot;

import com.valranix.appconnect.sdk.network.BaseResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppConnectSnapshotService {

    /**
     * Sends the snapshot of one view. The code gives no path for snapshots; this one is chosen
     * beside the event and APM collect paths.
     */
    @POST("collector/collect/snapshot")
    Call<BaseResponseModel> collectSnapshot(@Body SnapshotData snapshotData);
}
