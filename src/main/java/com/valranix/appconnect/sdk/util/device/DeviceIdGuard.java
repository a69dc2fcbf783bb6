/*
 * An empty type with no fields and no behavior beyond construction.
 */
package com.valranix.appconnect.sdk.util.device;

final class DeviceIdGuard {

    DeviceIdGuard() {
    }
}
