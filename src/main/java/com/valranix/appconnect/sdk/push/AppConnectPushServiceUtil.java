package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * A helper class for reading AppConnect parameters from received remote push notification messages.
 */
public final class AppConnectPushServiceUtil {

    private AppConnectPushServiceUtil() {
        // hides constructor
    }

    /**
     * Collects the entries whose keys start with "p." into a new map, with the prefix removed from the keys.
     *
     * @param messages to be used to extract fields
     * @return {@link HashMap} containing the extracted parameters
     */
    @NonNull
    public static HashMap<String, String> extractParameters(@NonNull final Map<String, String> messages) {
        // Example: {"p.color":"red", "title":"Hi"} gives {"color":"red"}. The input map is only
        // read, never changed.
        final HashMap<String, String> parameters = new HashMap<>();
        for (Map.Entry<String, String> message : messages.entrySet()) {
            // The match is case-sensitive, so a key such as "P.color" is not extracted.
            if (message.getKey().startsWith("p.")) {
                parameters.put(message.getKey().substring(2), message.getValue());
            }
        }
        return parameters;
    }

    /**
     * Validates whether the source is "Connect" or not.
     *
     * @param source source to validate
     * @return true if sender is "Connect", false otherwise.
     */
    public static boolean isSourceConnect(@Nullable final String source) {
        // Exact, case-sensitive match; null gives false.
        return "Connect".equals(source);
    }

    /**
     * Extract message type of notification from payload.
     * Will be removed from messages.
     *
     * @param messages messages from push notification
     * @return the message type, or "STANDARD" if the parameter is not found at the messages
     */
    @NonNull
    public static String popPushMessageType(@NonNull final Map<String, String> messages) {
        // Removing is an optional Map operation, so the map must be mutable. The key is removed
        // even when absent, and a missing or null value gives "STANDARD".
        final String pushMessageType = messages.get("pushMessageType");
        messages.remove("pushMessageType");
        return pushMessageType != null ? pushMessageType : "STANDARD";
    }


    /**
     * Extract sdkKey from payload.
     * Will be removed from messages.
     *
     * @param messages messages from push notification
     * @return sdkKey of the app
     */
    @Nullable
    public static String popSdkKey(@NonNull final Map<String, String> messages) {
        // Same rule as popPushMessageType: the map must be mutable, and the entry is removed
        // whether or not it was present.
        final String sdkKey = messages.get("sdkKey");

        messages.remove("sdkKey");

        return sdkKey;
    }

    /**
     * Extract source from payload.
     * Will be removed from messages.
     *
     * @param messages messages from push notification
     * @return source
     */
    @Nullable
    public static String popSource(@NonNull final Map<String, String> messages) {
        // Same rule: the map must be mutable, and the entry is removed whether or not it was
        // present.
        final String sdkKey = messages.get("source");

        messages.remove("source");

        return sdkKey;
    }

}
