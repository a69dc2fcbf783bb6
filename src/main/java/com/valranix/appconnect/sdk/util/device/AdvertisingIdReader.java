/*
 * Looks up the advertising ID through the Play services AdvertisingIdClient, using reflection with
 * the application context. It calls the static getAdvertisingIdInfo first and then getId on the
 * object that call returns. A value is returned only if it is a String that AdvertisingIdUtility
 * does not reject. Any other outcome, including an exception thrown along the way, yields null.
 */
package com.valranix.appconnect.sdk.util.device;

import android.content.Context;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

final class AdvertisingIdReader {

    private final ApplicationContextProvider contextProvider;

    AdvertisingIdReader(ApplicationContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public final String getAdvertisingId() {
        String advertisingId = null;

        try {
            Class<?> cls = AdvertisingIdClient.class;

            Method getAdvertisingIdInfoMethod = cls.getMethod("getAdvertisingIdInfo", Context.class);

            // The receiver is null because getAdvertisingIdInfo is invoked as a static method.
            // Exceptions thrown inside it arrive wrapped in InvocationTargetException and end in
            // the catch below.
            Object advertisingIdInfoObj = getAdvertisingIdInfoMethod.invoke(null,
                    contextProvider.getContext());

            if (advertisingIdInfoObj != null) {
                Method getIdMethod = advertisingIdInfoObj.getClass()
                        .getMethod("getId");

                Object advIdObj = getIdMethod.invoke(advertisingIdInfoObj);

                if (advIdObj instanceof String) {
                    String advId = (String) advIdObj;

                    if (!AdvertisingIdUtility.isInvalidAdvertisingId(advId)) {
                        advertisingId = advId;
                    }
                }
            }

        } catch (Exception ignored) {
        }

        // Null here means a step failed or the ID was rejected. DeviceIdFetchTask treats that as
        // empty and falls back to other sources.
        return advertisingId;

    }

}
