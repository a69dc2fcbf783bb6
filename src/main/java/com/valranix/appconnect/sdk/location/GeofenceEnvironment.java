/*
 * Declares an empty marker interface that GeofenceDependencies implements and that adds no
 * methods.
 */
package com.valranix.appconnect.sdk.location;

interface GeofenceEnvironment {

}
