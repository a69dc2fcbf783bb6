/*
 * Turns a parsed remote-config response into a RemoteConfig object, filling every setting from the
 * response or from a built-in default. createRemoteConfig reads the response's sections in turn
 * and treats a missing section as an empty one. It sends each setting through resolveItem, which
 * picks the value of the first rule whose conditions all match the device's properties, or else
 * the default carried by the response. After all values are set, the batch sizes and the push
 * token period are clamped into range, and the finished object is logged.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.iamessaging.conditions.EventOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.InAppCoreOperator;
import com.valranix.appconnect.sdk.iamessaging.conditions.ListOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.operators.InAppOperatorFactory;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigEventContainer;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigEventRule;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigFeaturesResponseModel;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigItem;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigItemRule;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigResponseModel;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigSystemParametersResponseModel;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one response, one device property set and one logger for its lifetime, and builds a fresh
 * RemoteConfig from them on each createRemoteConfig call.
 */
final class RemoteConfigMapper {

    private final RemoteConfigResponseModel responseModel;
    private final DeviceProperty deviceProperty;
    private final Logger logger;

    RemoteConfigMapper(final RemoteConfigResponseModel responseModel,
                       final DeviceProperty deviceProperty,
                       final Logger logger) {
        this.responseModel = responseModel;
        this.deviceProperty = deviceProperty;
        this.logger = logger;
    }

    /**
     * The range checks run after every value is resolved so they act on the remote values too;
     * moved earlier, they would only ever see the defaults, and a remote batch size above 512
     * would get through.
     */
    final RemoteConfig createRemoteConfig() {

        final RemoteConfig remoteConfig = new RemoteConfig();

        // Global Toggle Parameter of SDK
        remoteConfig.sdkEnabled =
                resolveItem(responseModel.getSdkEnabled(), Boolean.TRUE);

        // System Parameters (Optional-Response model can be null)
        RemoteConfigSystemParametersResponseModel systemParameters = responseModel.getSystemParams();
        // A missing system section is replaced by an instance built with the no-argument
        // constructor, whose getters all return null, so each resolveItem below falls back to the
        // default given here and the default whitelist is used.
        if (systemParameters == null) {
            systemParameters = new RemoteConfigSystemParametersResponseModel();
        }

        // The second argument is used only when the item itself is absent; if the item is present
        // but no rule matches, the default carried in the response wins instead, e.g. an item with
        // default 30 and no matching rule gives 30, not 15.
        remoteConfig.eventMinBatchSize =
                resolveItem(systemParameters.getEventMinBatchSize(), 15);

        remoteConfig.eventMaxBatchSize =
                resolveItem(systemParameters.getEventMaxBatchSize(), 200);

        remoteConfig.eventBackoffMaxInterval =
                resolveItem(systemParameters.getEventBackoffMaxInterval(), 21600000);

        remoteConfig.eventBackoffScaleFactor =
                resolveItem(systemParameters.getEventBackoffScaleFactor(), 1);

        remoteConfig.eventBackoffBase =
                resolveItem(systemParameters.getEventBackoffBase(), 2);

        remoteConfig.eventRetention =
                resolveItem(systemParameters.getEventRetention(), 259200000);

        remoteConfig.apmMinBatchSize =
                resolveItem(systemParameters.getApmMinBatchSize(), 15);

        remoteConfig.apmMaxBatchSize =
                resolveItem(systemParameters.getApmMaxBatchSize(), 200);

        remoteConfig.apmBackoffMaxInterval =
                resolveItem(systemParameters.getApmBackoffMaxInterval(), 21600000);

        remoteConfig.apmBackoffScaleFactor =
                resolveItem(systemParameters.getApmBackoffScaleFactor(), 1);

        remoteConfig.apmBackoffBase =
                resolveItem(systemParameters.getApmBackoffBase(), 2);

        remoteConfig.apmRetention =
                resolveItem(systemParameters.getApmRetention(), 259200000);

        remoteConfig.configFetchPeriod =
                resolveItem(systemParameters.getConfigFetchPeriodBackground(), 43200000);

        remoteConfig.clientSessionDurationThreshold =
                resolveItem(systemParameters.getClientSessionDurationThreshold(), 86400000);

        remoteConfig.eventViewDurationThreshold =
                resolveItem(systemParameters.getEventViewDuration(), 86400000);

        remoteConfig.limits =
                resolveItem(systemParameters.getLimits(), 500);

        remoteConfig.trackingPeriod =
                resolveItem(systemParameters.getTrackingPeriod(), 86400000);
        remoteConfig.blockingPeriod =
                resolveItem(systemParameters.getBlockedPeriod(), 259200000);

        // A whitelist sent in the response replaces the built-in one as a whole, even when it is
        // an empty list; only a null list yields the sixteen default event names below.
        if (systemParameters.getWhitelist() != null) {
            remoteConfig.rateLimitingEventWhitelist = systemParameters.getWhitelist();
        } else {
            final List<RemoteConfigEventRule> defaultWhitelist = new ArrayList<>();
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.UPDATE_SETTINGS.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.UPDATE_LANGUAGE.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.UPDATE_PUSH_TOKEN.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.USER_UPDATE.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.UPDATE_BLOCKED.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.UPDATE_UNBLOCKED.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.NOTIFICATION_RECEIVED.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.NOTIFICATION_DISMISSED.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.NOTIFICATION_OPEN.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.NOTIFICATION_BUTTON_CLICK.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.IN_APP_MESSAGE_BUTTON_CLICK.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.IN_APP_MESSAGE_READ.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.IN_APP_MESSAGE_CLOSE.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.CLIENT_SESSION_START.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.CLIENT_SESSION_STOP.eventName()));
            defaultWhitelist.add(new RemoteConfigEventRule(AppConnectEventNames.GOAL_ACHIEVED.eventName()));

            remoteConfig.rateLimitingEventWhitelist = defaultWhitelist;
        }

        // Features(Optional-Response model can be null)
        RemoteConfigFeaturesResponseModel featuresResponseModel = responseModel.getFeatures();
        // As with the system section, a missing features section becomes an instance whose fields
        // are all null, so each toggle takes the default given here.
        if (featuresResponseModel == null) {
            featuresResponseModel = new RemoteConfigFeaturesResponseModel();
        }

        remoteConfig.customEventsEnabled =
                resolveItem(featuresResponseModel.getCustomEvents(), Boolean.TRUE);

        remoteConfig.componentInteractionEnabled =
                resolveItem(featuresResponseModel.getComponentInteraction(), Boolean.FALSE);

        remoteConfig.screenInteractionEnabled =
                resolveItem(featuresResponseModel.getScreenInteraction(), Boolean.FALSE);

        remoteConfig.apmEnabled =
                resolveItem(featuresResponseModel.getApm(), Boolean.FALSE);

        remoteConfig.commerceEnabled =
                resolveItem(featuresResponseModel.getCommerce(), Boolean.TRUE);

        remoteConfig.geolocationEnabled =
                resolveItem(featuresResponseModel.getGeolocation(), Boolean.FALSE);

        // Events(Optional-Response model can be null)
        final RemoteConfigEventContainer eventContainer = responseModel.getEvents();
        // When the events section is absent, eventBlacklist and eventWhitelist are not assigned
        // here at all.
        if (eventContainer != null) {
            remoteConfig.eventBlacklist = eventContainer.getBlacklist();
            remoteConfig.eventWhitelist = eventContainer.getWhitelist();
        }

        // Read from the system section, so it also falls back to 43200 when that whole section was
        // missing.
        remoteConfig.pushTokenExpirePeriod =
                resolveItem(systemParameters.getPushTokenExpireInMin(), 43200);

        // The max is clamped before the min is compared with it, so the min is checked against the
        // capped value: max 600 with min 550 ends as 512 and 512.
        if (remoteConfig.eventMaxBatchSize > 512) {
            logger.error("Max event batch size is greater than the defined limit, adjusted according to the limit 512");
            remoteConfig.eventMaxBatchSize = 512;
        }

        // Keeps min no greater than max, e.g. min 300 with max 200 becomes 200; a min at or below
        // max is left as it is.
        if (remoteConfig.eventMinBatchSize > remoteConfig.eventMaxBatchSize) {
            logger.error("Min event batch size is greater than max batch size, min value will be replaced with the max value");
            remoteConfig.eventMinBatchSize = remoteConfig.eventMaxBatchSize;
        }

        // Same cap and order as for event batches, applied to the APM pair on its own.
        if (remoteConfig.apmMaxBatchSize > 512) {
            logger.error("Max APM batch size is greater than the defined limit, adjusted according to the limit 512");
            remoteConfig.apmMaxBatchSize = 512;
        }

        if (remoteConfig.apmMinBatchSize > remoteConfig.apmMaxBatchSize) {
            logger.error("Min APM batch size is greater than max batch size, min value will be replaced with the max value");
            remoteConfig.apmMinBatchSize = remoteConfig.apmMaxBatchSize;
        }

        // Any value below 1, such as 0 or a negative number, is raised to 1; no upper bound is
        // applied.
        if (remoteConfig.pushTokenExpirePeriod < 1) {
            logger.error("Push token expire period is smaller than the limit, adjusted according to the limit 1");
            remoteConfig.pushTokenExpirePeriod = 1;
        }

        logger.verbose("Remote config object is created: ", remoteConfig);

        return remoteConfig;
    }

    /**
     * A null item gives defaultOriginValue. Otherwise the rules are tried in the order the
     * response lists them, and the first one whose conditions all hold supplies the value; if none
     * holds, the item's own default value is returned. Example: with rules A and B where A's key
     * is missing on the device, A fails at its first condition and B is tried next.
     */
    private <T> T resolveItem(final RemoteConfigItem<T> remoteConfigItem,
                              final T defaultOriginValue) {

        if (remoteConfigItem == null) {
            logger.verbose("Item is null. Using default value: " + defaultOriginValue);
            return defaultOriginValue;
        }

        final List<RemoteConfigItemRule<T>> rules = remoteConfigItem.getRules();

        // Null or empty rules go straight to the item's default value.
        if (!CollectionUtil.isEmpty(rules)) {

            for (final RemoteConfigItemRule<T> itemRule : rules) {

                final List<RemoteConfigCondition> conditions = itemRule.getConditions();
                boolean isTrue = false;

                /*
                 * A rule applies only when it has conditions and all of them hold.
                 * Break when first false condition is found and check other rule.
                 */
                if (!CollectionUtil.isEmpty(conditions)) {

                    // isTrue stays false for a rule with null or empty conditions, so such a rule
                    // never applies even though it has a value.
                    isTrue = true;

                    for (final RemoteConfigCondition condition : conditions) {

                        // A fresh operand over the device properties is built for each condition
                        // before its key is looked up.
                        final EventOperand eventOperand = new EventOperand(deviceProperty);

                        // The lookup runs on the same operand that is then passed to evaluate, so
                        // it has to come first; a key the device lacks fails the rule without
                        // consulting any operator.
                        boolean conditionHasValueInDeviceMap = eventOperand.findOperandValueForKey(condition.getKey());

                        if (!conditionHasValueInDeviceMap) {
                            //if the device does not have the value of the condition, it means the condition is false.
                            isTrue = false;
                            break;
                        }

                        final ListOperand listOperand = new ListOperand(condition.getValues());

                        // Evaluate conditions; an unknown operator fails the rule
                        final InAppCoreOperator operator =
                                InAppOperatorFactory.create(condition.getOperator());

                        // An operator name the factory does not recognise yields null and fails
                        // the rule like a false comparison, so evaluation moves on to the next
                        // rule instead of dereferencing null.
                        if (operator == null || !operator.evaluate(eventOperand, listOperand)) {
                            isTrue = false;
                            break;
                        }
                    }
                }

                // Once a rule matches, the later rules are never evaluated, so their order in the
                // response sets their priority.
                if (isTrue) {
                    return itemRule.getValue();
                }
            }
        }

        // Get parameter's default value from response model
        return remoteConfigItem.getDefaultValue();
    }
}
