package com.valranix.appconnect.sdk.internal;

public final class StringConcat {

    /**
     * Java string concatenation, so a null argument appears as "null".
     */
    public static String concat(String str1,
                                String separator,
                                String str2) {

        return str1 + separator + str2;
    }
}
