package com.valranix.appconnect.sdk.network;

import okhttp3.ResponseBody;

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
    @retrofit2.http.GET
    retrofit2.Call<ResponseBody> retrieveImageData(@retrofit2.http.Url String url);

}
