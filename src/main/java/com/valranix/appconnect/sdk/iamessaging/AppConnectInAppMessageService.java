package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.iamessaging.InAppMessagingResponseModel;

import t2.g0_2;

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
    @h3.f_2("inapp-message/in-app")
    com.valranix.retrofit2.a_2<InAppMessagingResponseModel> getInAppMessages(@h3.t_2("deviceId") String devId,
        @h3.t_2("sessionId") String sessionId,
        @h3.t_2("size") int size,
        @h3.t_2("page") int page);

    /**
     * Returns a call for the data of the message's custom content.
     *
     * @param url Message's custom content URL
     * @return a call for the data of the message's custom content
     */
    @h3.f_2
    @h3.w_2
    com.valranix.retrofit2.a_2<g0_2> getInAppMessageContent(@h3.y_2 String url);
}
