package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.reflect.Type;

/**
 * Provider of {@link JsonAdapter}s that logs and returns null instead of throwing when an adapter can not be created
 */
final class SafeJsonAdapterProvider {

    private final Moshi moshi;

    private final Logger logger;

    /**
     * constructor for {@link JsonAdapter} Provider
     *
     * @param moshi instance of {@link Moshi}
     * @param logger logger for adapter creation failures
     */
    SafeJsonAdapterProvider(Moshi moshi, ConnectTaggedLog logger) {
        this.moshi = moshi;
        this.logger = logger;
    }

    /**
     * Finds adapter that converts json string to type. It returns null instead of exception if
     * can not create adapter
     *
     * @param type type
     * @return instance of {@link JsonAdapter} that converts json string to type
     *
     * @param <T> generic type
     */
    public final <T> JsonAdapter<T> adapterForType(Type type) {
        // When Moshi cannot create an adapter for type, the exception is logged and null is
        // returned. Callers must check for null before using the result.
        try {
            return moshi.adapter(type);
        }
        catch (Exception e) {
            logger.error("Could not create adapter for type " + type, e.toString());
            return null;
        }
    }

    /**
     * Finds adapter that converts json string to type. It returns null instead of exception if
     * can not create adapter
     *
     * @param type type
     * @return instance of {@link JsonAdapter} that converts json string to type
     *
     * @param <T> generic type
     */
    public final <T> JsonAdapter<T> adapterForClass(Class<T> type) {
        // Same as adapterForType but for a plain class. Every converter method in
        // AppConnectJsonConverter treats null here as a failed conversion.
        try {
            return moshi.adapter(type);
        }
        catch (Exception e) {
            logger.error("Could not create adapter for class " + type, e.toString());
            return null;
        }
    }
}
