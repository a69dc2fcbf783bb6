/*
 * Empty package-private interface, implemented by PushTokenUpdateStrategy.
 */
package com.valranix.appconnect.sdk.push;

interface PushTokenUpdateContract {
}
