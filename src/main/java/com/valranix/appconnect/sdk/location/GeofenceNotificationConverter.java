/*
 * Converts a geofence notification from a network response into a push notification that the SDK's
 * displayer can show. Plain fields are copied onto the builder, and buttons are mapped one by one.
 * The conversion rules are serialized to JSON, then compressed by the Base64 GZIP converter, and
 * only a non-empty result is attached. A failure in either step is logged and leaves the rules off
 * instead of stopping the conversion. Inbox settings are copied only when the model carries them.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.goal.GoalPayloadItem;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.network.models.GeofenceInboxConfig;
import com.valranix.appconnect.sdk.network.models.GeofenceNotification;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.Converter;
import com.valranix.appconnect.sdk.util.StringToBase64GZIPConverter;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

@SuppressWarnings({"PMD.DataClass", "PMD.AvoidCatchingNPE"})
final class GeofenceNotificationConverter implements
                                             Converter<GeofenceNotification, PushNotification> {

    private final Logger logger;

    GeofenceNotificationConverter(final Logger logger) {
        this.logger = logger;
    }

    @Override
    public PushNotification convert(final GeofenceNotification model) {
        // Buttons are mapped with PushNotificationButtonConverter.
        final PushNotification.Builder builder =
            new PushNotification.Builder(
                model.getContentTitle(),
                model.getContentBody()
            )
                .setPushId(model.getNotificationId())
                .setScheduleId(model.getScheduleId())
                .setActionType(model.getActionType())
                .setActionTargetUrl(model.getActionUrl())
                .setMediaUrl(model.getNotificationImageUrl())
                .setButtons(
                    CollectionUtil.convert(
                        model.getButtons(),
                        new PushNotificationButtonConverter()
                    )
                )
                .setSound(model.getSound())
                .setAttributes(model.getAttributes());

        final List<GoalPayloadItem> conversionRules =
            model.getConversionRules();
        // Stays null unless both the JSON step and the compression step succeed.
        String conversionRulesString = null;

        if (conversionRules != null) {
            // The rules are copied into an array of matching size, and that array, not the list,
            // is what gets serialized.
            final GoalPayloadItem[] conversionRuleArray =
                new GoalPayloadItem[conversionRules.size()];
            conversionRules.toArray(conversionRuleArray);

            final String conversionRulesJson = AppConnectJsonConverter.getInstance()
                .toJson(conversionRuleArray);
            // A null JSON result is logged together with the original rules, and the compression
            // step is skipped.
            if (conversionRulesJson == null) {
                logger.error(
                    "Could not convert conversion rules to json",
                    conversionRules
                );
            } else {
                conversionRulesString = new StringToBase64GZIPConverter()
                    .convert(conversionRulesJson);
                // A failed compression is logged with the JSON it was given, and the string stays
                // null so it is not set below.
                if (conversionRulesString == null) {
                    logger.error(
                        "GZIP conversion failed for conversion rules json",
                        conversionRulesJson
                    );
                }
            }
        }

        // Null and empty both skip the setter, so the builder never receives an empty rules
        // string.
        if (!TextUtils.isEmpty(conversionRulesString)) {
            builder.setConversionRules(conversionRulesString);
        }

        if (model.getInboxConfig() != null) {
            final GeofenceInboxConfig inboxConfig = model.getInboxConfig();
            // The store flag is passed as its text form through String.valueOf, and the expiration
            // time is copied as given.
            builder.setStore(String.valueOf(inboxConfig.isStore()));
            builder.setExpTime(inboxConfig.getExpirationTime());
        }

        return builder.build();
    }
}
