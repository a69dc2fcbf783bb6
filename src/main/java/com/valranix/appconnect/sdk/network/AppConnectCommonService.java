package com.valranix.appconnect.sdk.network;

import t2.g0_2;

/**
 * This class is responsible for making http calls which are common for all other http services(e.g image download)
 *
 */
public interface AppConnectCommonService {

    /**
     * Returns the response body of given url
     *
     * @param url url for retrieving data
     * @return call for the response body
     */
    @h3.f_2
    com.valranix.retrofit2.Call<g0_2> retrieveImageData(@h3.y_2 String url);

}
