package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * This class is responsible of serializing/deserializing given json strings to objects.
 */
public class AppConnectJsonConverter {

    private final SafeJsonAdapterProvider jsonAdapterProvider;

    private final Logger logger;

    /**
     * Set once by getInstance and read under its lock. The package-private constructor lets other
     * instances be built with their own provider and logger.
     */
    private static volatile AppConnectJsonConverter instance;

    AppConnectJsonConverter(SafeJsonAdapterProvider jsonAdapterProvider, ConnectTaggedLog logger) {
        this.jsonAdapterProvider = jsonAdapterProvider;
        this.logger = logger;
    }

    /**
     * Returns instance of {@link AppConnectJsonConverter}
     *
     * @return instance of {@link AppConnectJsonConverter}
     */
    public static synchronized AppConnectJsonConverter getInstance() {
        // Created lazily on the first call. Every later call returns the same converter, which
        // uses the shared Moshi from MoshiProvider.
        if (instance == null) {
            instance = new AppConnectJsonConverter(
                    new SafeJsonAdapterProvider(MoshiProvider.getMoshi(),
                                                new ConnectTaggedLog(ConnectCommonLog.getInstance(), "JsonAdapterProvider")),
                    new ConnectTaggedLog(ConnectCommonLog.getInstance(), "JsonConverter"));
        }
        return instance;
    }

    /**
     * Converts given json string to given object type.
     *
     * @param json json string
     * @param type Class whose objects types will be parsed (if present in json) and generated with.
     * @param <T> The type of object.
     *
     * @return generated object. If conversion failed it returns null
     */
    public <T> T fromJson(String json, Class<T> type) {
        // An IOException yields null without logging, unlike the other conversions. A missing
        // adapter also yields null, so the caller cannot tell the two apart.
        try {
            final JsonAdapter<T> adapter = jsonAdapterProvider.adapterForClass(type);
            return adapter != null ? adapter.fromJson(json) : null;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Converts given map to given object type
     *
     * @param data map of strings to string
     * @param type Class whose objects types will be parsed (if present in json) and generated with.
     * @param <T> The type of object.
     *
     * @return generated object. If conversion failed it returns null
     */
    public <T> T fromMap(Map<String, String> data, Class<T> type) {
        // The map goes through a json string: it is first serialized with a Map<String, String>
        // adapter, then parsed as the target class. For example {"id": "7"} becomes the text
        // {"id":"7"} and only then an object of type.
        ParameterizedType mapType = Types.newParameterizedType(Map.class, String.class, String.class);
        final JsonAdapter<Map<String, String>> jsonAdapter = jsonAdapterProvider.adapterForType(mapType);
        if (jsonAdapter != null) {
            String json = null;
            try {
                json = jsonAdapter.toJson(data);
            }
            catch (Exception e) {
               // Any failure while serializing the map ends the call here, before the adapter for
               // the target class is looked up.
               logger.error("Could not convert map to json", e.toString());
               return null;
            }
            // Only IOException is caught in this step, so unchecked exceptions thrown while
            // parsing reach the caller.
            try {
                final JsonAdapter<T> adapter = jsonAdapterProvider.adapterForClass(type);

                return adapter != null ? adapter.fromJson(json) : null;
            }
            catch (IOException e) {
                logger.error("Could not convert json payload to object", e.toString());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Converts the given object to json
     *
     * @param obj given object that be converted to json
     * @return json string of given object
     */
    @SuppressWarnings("unchecked")
    public String toJson(Object obj) {
        final JsonAdapter<Object> jsonAdapter;

        // A null obj makes getClass throw; that exception is caught below and logged, and null is
        // returned. The adapter is chosen by the runtime class, not the declared type.
        try {
            jsonAdapter = jsonAdapterProvider.adapterForClass((Class<Object>) obj.getClass());
            return jsonAdapter != null ? jsonAdapter.toJson(obj) : null;
        }
        catch (Exception e) {
           logger.error("Could not convert object to json", e.toString());
           return null;
        }
    }

    /**
     * Converts given json string to given type.
     *
     * @param json json string
     * @param type type which json will be converted by using the given type information
     *
     * @return Object generated object. If conversion failed it returns null.
     */
    public Object fromJson(String json, Type type) {
        try {
            final JsonAdapter<Object> jsonAdapter = jsonAdapterProvider.adapterForType(type);
            return jsonAdapter != null ? jsonAdapter.fromJson(json) : null;
        }
        catch (IOException e) {
            logger.error("Could not convert json string to type " + type, e.toString());
        }
        return null;
    }

    /**
     * Writes the given value on {@link JsonWriter} using the appropriate type adapter.
     *
     * @param writer given writer to write json content on it.
     * @param obj    given object that be written on {@link JsonWriter} as json string
     * @param type   Class of given object, that will be used to get adapter for this object class
     * @param <T>    The type of given object
     */
    public <T> void toJson(JsonWriter writer, T obj, Class<T> type) {
        try {
            final JsonAdapter<T> jsonAdapter = jsonAdapterProvider.adapterForClass(type);
            // Without an adapter nothing is written to the writer and no error is logged.
            if (jsonAdapter != null) {
                jsonAdapter.toJson(writer, obj);
            }
        }
        catch (IOException e) {
            logger.error(StringBuilderFactory.create("Could not convert ")
                                          .append(obj.getClass())
                                          .append(" to json")
                                          .toString(), e);
        }
    }

    /**
     * Converts given json string to given object type.
     *
     * @param reader {@link JsonReader}
     * @param type Class whose objects types will be parsed (if present in json) and generated with.
     * @param <T> The type of object.
     *
     * @return generated object. If conversion failed it returns null
     */
    public <T> T fromJson(JsonReader reader, Class<T> type) {
        try {
            final JsonAdapter<T> adapter = jsonAdapterProvider.adapterForClass(type);
            return adapter != null ? adapter.fromJson(reader) : null;
        }
        catch (IOException e) {
            logger.error("Could not convert json to " + type,  e.toString());
            return null;
        }
    }

}
