package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.iamessaging.InAppMessagingResponseModel;

import okhttp3.ResponseBody;

/**
 * In-App Message Service interface.
 */
public interface AppConnectInAppMessageService {

    /**
     * Retrieves a page of in-app messages for the given device.
     *
     * @param devId     Device id
     * @param sessionId App session id
     * @param size      Page size
     * @param page      Page number
     * @return the in-app messages of the requested page
     */
    @retrofit2.http.GET("inapp-message/in-app")
    retrofit2.Call<InAppMessagingResponseModel> getInAppMessages(@retrofit2.http.Query("deviceId") String devId,
        @retrofit2.http.Query("sessionId") String sessionId,
        @retrofit2.http.Query("size") int size,
        @retrofit2.http.Query("page") int page);

    /**
     * Returns a call for the data of the message's custom content.
     *
     * @param url Message's custom content URL
     * @return a call for the data of the message's custom content
     */
    @retrofit2.http.GET
    @retrofit2.http.Streaming
    retrofit2.Call<ResponseBody> getInAppMessageContent(@retrofit2.http.Url String url);
}
