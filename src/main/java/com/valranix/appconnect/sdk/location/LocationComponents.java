package com.valranix.appconnect.sdk.location;

/**
 * Declares no members; LocationUpdatesController casts its field to LocationApiServices to use it.
 */
interface LocationComponents {
}
