package com.valranix.appconnect.sdk.util.device;

/**
 * Handed to the device manager, which keeps it without using it.
 */
final class ThreadRunner {
}
