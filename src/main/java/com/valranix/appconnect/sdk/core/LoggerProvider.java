/*
 * Package-private interface; it offers two separate loggers.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Supplies the SDK logger and the logger tagged for the core.
 */
interface LoggerProvider {

    Logger getLogger();

    Logger getCoreLogger();
}
