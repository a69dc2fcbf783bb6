/*
 * Package-private interface; only classes in the core package can reach the executor.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;

/**
 * Supplies the executor for delayed tasks.
 */
interface DelayedTaskExecutorProvider {

    DelayedTaskExecutor getDelayedTaskExecutor();
}
