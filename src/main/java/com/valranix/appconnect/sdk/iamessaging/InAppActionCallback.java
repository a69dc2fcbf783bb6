package com.valranix.appconnect.sdk.iamessaging;

/**
 * Marker type for handlers of in-app actions.
 */
interface InAppActionCallback {

}
