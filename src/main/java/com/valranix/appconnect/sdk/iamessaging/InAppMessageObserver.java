/*
 * A package-private interface with no members, so implementers need to provide nothing.
 */
package com.valranix.appconnect.sdk.iamessaging;

interface InAppMessageObserver {
}
