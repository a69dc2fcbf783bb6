package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;

/**
 * A remote config item with a whole number value.
 */
@NullSafe
public final class RemoteConfigIntegerItem extends RemoteConfigItem<Integer> {
}
