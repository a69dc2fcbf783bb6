/*
 * Package-private interface; only core classes read remote config through it.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;

/**
 * Supplies the active remote configuration.
 */
interface RemoteConfigProvider {

    RemoteConfig getRemoteConfig();
}
