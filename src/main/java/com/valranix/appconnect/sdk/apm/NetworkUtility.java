package com.valranix.appconnect.sdk.apm;

/**
 * Tells the type of the active network connection.
 */
public interface NetworkUtility {

    /**
     * @return One of NONE, WIFI_AWARE, LOWPAN, VPN, BLUETOOTH, ETHERNET, WIFI or CELLULAR
     */
    String getActiveConnectionType();
}
