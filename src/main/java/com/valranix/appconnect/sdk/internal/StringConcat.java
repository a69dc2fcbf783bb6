/*
 * Joins two strings with a separator between them; a null argument becomes the text null by Java
 * string concatenation.
 */
package com.valranix.appconnect.sdk.internal;

public final class StringConcat {

    public static String concat(String first,
                                String separator,
                                String second) {

        return first + separator + second;
    }
}
