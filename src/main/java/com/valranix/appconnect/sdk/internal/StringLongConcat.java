/*
 * Appends the decimal form of a long to a text, e.g. "id" and 42 give "id42".
 */
package com.valranix.appconnect.sdk.internal;

public final class StringLongConcat {

    public static String concatLong(String text, long number) {

        return text + number;
    }

}
