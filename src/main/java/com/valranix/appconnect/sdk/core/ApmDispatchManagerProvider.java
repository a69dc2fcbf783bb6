/*
 * Package-private, so only classes in the core package can supply or ask for this manager.
 */
package com.valranix.appconnect.sdk.core;

/**
 * Supplies the manager through which the core asks the APM client to dispatch.
 */
interface ApmDispatchManagerProvider {

    ApmDispatchManager getApmDispatchManager();
}
