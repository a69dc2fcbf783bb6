/*
 * Picks a device ID on a background thread, trying the advertising ID first, then the Android ID
 * below API 29, and finally a random UUID. The chosen ID is stored in the manager's device
 * information and in its in-memory Device. Waiting subscribers are then notified and cleared.
 */
package com.valranix.appconnect.sdk.util.device;

import com.valranix.appconnect.sdk.util.TextUtils;

import java.util.UUID;

final class DeviceIdFetchTask implements Runnable {

    final DeviceManagerImpl manager;

    DeviceIdFetchTask(DeviceManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        String resolvedDeviceId = new AdvertisingIdReader(manager.contextProvider).getAdvertisingId();
        if (TextUtils.isEmpty(resolvedDeviceId)) {

            manager.logger.debug("Can't find advertising ID.");

            // On API 29 and newer the Android ID step is skipped, so the chain goes straight from
            // the advertising ID to a UUID.
            if (!manager.buildInfoProvider.isAtLeastApi29()) {
                manager.logger.debug("falling back to AndroidId");
                resolvedDeviceId = new AndroidIdReader(manager.contextProvider).getAndroidId();
            }

            if (TextUtils.isEmpty(resolvedDeviceId)) {
                manager.logger.debug("falling back to UUID");
                resolvedDeviceId = UUID.randomUUID().toString();
            }
        }

        // The ID is persisted and set on the Device before notifying, so subscribers woken by
        // notifyAvailableAndClear can read it from either place.
        if (!TextUtils.isEmpty(resolvedDeviceId)) {
            manager.deviceInformation.setDeviceId(resolvedDeviceId);

            // Set the device id on the memory cached device
            manager.getDevice().setDeviceId(resolvedDeviceId);

            manager.logger.debug("Device id has become available, notifying subscribers");

            // Notify waiters
            manager.deviceIdAvailability.notifyAvailableAndClear();
        }
    }
}
