/*
 * Reports the active connection type as a label for APM attributes. It returns "NONE" when the
 * ACCESS_NETWORK_STATE permission is missing or no ConnectivityManager is available. Otherwise it
 * probes transports in a fixed priority order, using newer APIs only where the build info allows
 * them. The first connected transport wins.
 */
package com.valranix.appconnect.sdk.apm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

class ConnectivityNetworkUtility
        implements
        NetworkUtility {

    private final ApplicationContextProvider contextProvider;
    private final PermissionHelper permissionHelper;
    private final BuildInfoProvider buildInfoProvider;
    private final ConnectTaggedLog taggedLog;

    ConnectivityNetworkUtility(final ApplicationContextProvider contextProvider,
                               final PermissionHelper permissionHelper,
                               final BuildInfoProvider buildInfoProvider,
                               final Logger logger) {

        this.contextProvider = contextProvider;
        this.permissionHelper = permissionHelper;
        this.buildInfoProvider = buildInfoProvider;

        this.taggedLog = new ConnectTaggedLog(logger, "AppConnectNetworkUtility");
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getActiveConnectionType() {

        // Without this permission the ConnectivityManager queries below cannot be used, so the
        // method returns "NONE" early.
        boolean accessNetworkStatePermission = permissionHelper.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        if (!accessNetworkStatePermission) {
            taggedLog.error("ACCESS_NETWORK_STATE permission not granted");
        }

        if (!accessNetworkStatePermission) {
            taggedLog.error("ACCESS_NETWORK_STATE permission not granted, " +
                    "cannot determine connection type");
            return "NONE";
        }

        final Context context = contextProvider.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            taggedLog.error("Could not retrieve CONNECTIVITY_SERVICE");
        }

        if (cm == null) {
            taggedLog.error("Could not retrieve ConnectivityManager, " +
                    "cannot determine connection type");
            return "NONE";
        }

        boolean isVpnConnected = false;
        boolean isWifiAwareConnected = false;
        boolean isLowpanConnected = false;

        // VPN is first detected through the legacy per-type NetworkInfo on API 21+. On API 23+ it
        // is also taken from the active network's capabilities, and the two results are OR'd.
        if (buildInfoProvider.isAtLeastApi21()) {
            NetworkInfo vpnInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            isVpnConnected = vpnInfo != null && vpnInfo.isConnected();
        }

        if (buildInfoProvider.isAtLeastApi23()) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());

            // Null capabilities, for example when there is no active network, leave all three
            // flags as set so far.
            if (networkCapabilities != null) {
                isVpnConnected = isVpnConnected || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);

                if (buildInfoProvider.isAtLeastApi26()) {
                    isWifiAwareConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
                }

                if (buildInfoProvider.isAtLeastApi27()) {
                    isLowpanConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
                }
            }
        }

        // Priority order: WIFI_AWARE, LOWPAN, VPN, BLUETOOTH, ETHERNET, WIFI, CELLULAR. For
        // example, a device on Wi-Fi with a VPN up returns "VPN", because the VPN check comes
        // before the Wi-Fi check.
        String type = "NONE";

        if (isWifiAwareConnected) {
            type = "WIFI_AWARE";
        } else if (isLowpanConnected) {
            type = "LOWPAN";
        } else if (isVpnConnected) {
            type = "VPN";
        } else {
            // The remaining types use the legacy per-type NetworkInfo, where a null result counts
            // as not connected. The queries stop at the first connected type.
            NetworkInfo btInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            boolean isBluetoothConnected = btInfo != null && btInfo.isConnected();

            if (isBluetoothConnected) {
                type = "BLUETOOTH";
            } else {
                NetworkInfo ethernetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                boolean isEthernetConnected = ethernetInfo != null && ethernetInfo.isConnected();

                if (isEthernetConnected) {
                    type = "ETHERNET";
                } else {
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnected();

                    if (isWifiConnected) {
                        type = "WIFI";
                    } else {
                        final NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();

                        if (isMobileConnected) {
                            type = "CELLULAR";
                        }
                    }
                }
            }
        }

        // "NONE" is returned when no checked transport is connected.
        return type;
    }
}
