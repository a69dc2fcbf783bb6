/*
 * Lets code ask for the API level and device strings without reading Build directly; each
 * isAtLeastApiN is true when the running level is N or higher.
 */
package com.valranix.appconnect.sdk.util;

/**
 * Platform version and device build details.
 */
public interface BuildInfoProvider {

    boolean isAtLeastApi21();

    boolean isAtLeastApi23();

    boolean isAtLeastApi24();

    boolean isAtLeastApi26();

    boolean isAtLeastApi27();

    boolean isAtLeastApi29();

    boolean isAtLeastApi31();

    String getBrand();

    String getModel();

    String getOsVersion();
}
