/*
 * Package-private interface; only classes in the core package can obtain the device manager
 * through it.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;

/**
 * Supplies the device manager (device id, language, device properties).
 */
interface DeviceManagerProvider {

    AppConnectDeviceManager getDeviceManager();
}
