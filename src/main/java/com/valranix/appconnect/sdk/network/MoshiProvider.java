/*
 * Holds the single Moshi instance shared by AppConnectJsonConverter and ServiceFactory, built once
 * when the class loads.
 */
package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.network.models.PushNotificationButton;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * {@link Moshi} is responsible for json serialization and
 * deserialization for objects in SDK.
 */
public final class MoshiProvider {

    /**
     * Date, BigDecimal and exactly List<PushNotificationButton> get fixed adapters; the factory
     * replaces only the adapter for plain Object, so untyped json numbers become Integer or
     * BigDecimal.
     */
    private static final Moshi moshi = new Moshi.Builder()
                                                  .add(Date.class, new DateJsonTypeAdapter())
                                                  .add(Types.newParameterizedType(List.class, PushNotificationButton.class), new PushNotificationListTypeAdapter())
                                                  .add(BigDecimal.class, new BigDecimalJsonTypeAdapter())
                                                  .add(new ObjectAdapterFactory())
                                                  .build();

    private MoshiProvider() {
    }

    public static Moshi getMoshi() {
        return moshi;
    }
}
