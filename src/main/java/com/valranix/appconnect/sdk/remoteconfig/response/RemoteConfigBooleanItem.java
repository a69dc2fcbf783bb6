package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;

/**
 * A remote config item with a true or false value.
 */
@NullSafe
public final class RemoteConfigBooleanItem extends RemoteConfigItem<Boolean> {
}
