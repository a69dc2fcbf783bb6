/*
 * Package-private accessor, visible only to classes in the core package.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.AppConnectConfig;

/**
 * Supplies the SDK configuration.
 */
interface AppConnectConfigProvider {

    AppConnectConfig getAppConnectConfig();
}
