/*
 * Builds the ordered rule lists used to check events and runs an event through such a list. The
 * two factory methods give different sets: one for the APM client and a larger one for the event
 * manager. validate stops at the first rule that rejects or blocks the event, and shouldDropEvent
 * turns its result into the keep-or-drop decision the caller acts on.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.event.validationrules.DeeplinkLaunchedEventValidator;
import com.valranix.appconnect.sdk.core.event.validationrules.EventAttributeKeyRule;
import com.valranix.appconnect.sdk.core.event.validationrules.EventAttributeValueLengthRule;
import com.valranix.appconnect.sdk.core.event.validationrules.EventNameAcceptedCharactersRule;
import com.valranix.appconnect.sdk.core.event.validationrules.EventNameMaxLengthRule;
import com.valranix.appconnect.sdk.core.event.validationrules.EventNameStartsWithRule;
import com.valranix.appconnect.sdk.core.event.validationrules.EventNameWhitespaceRule;
import com.valranix.appconnect.sdk.core.event.validationrules.EventValidator;
import com.valranix.appconnect.sdk.core.event.validationrules.MaximumAttributeCountRule;
import com.valranix.appconnect.sdk.core.event.validationrules.RateLimitingRule;
import com.valranix.appconnect.sdk.core.event.validationrules.RecurringUserUpdateRule;
import com.valranix.appconnect.sdk.core.event.validationrules.RemoteConfigBlacklistRule;
import com.valranix.appconnect.sdk.core.event.validationrules.RemoteConfigWhitelistRule;
import com.valranix.appconnect.sdk.core.event.validationrules.SessionDurationRule;
import com.valranix.appconnect.sdk.core.event.validationrules.UriValidator;
import com.valranix.appconnect.sdk.core.event.validationrules.ValidatorResult;
import com.valranix.appconnect.sdk.core.event.validationrules.ViewDurationRule;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.CurrencyValidator;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.List;

public final class EventValidatorUtility {

    private EventValidatorUtility() {
    }

    /**
     * Unlike the event manager list, this one has no currency, purchase, duration, recurring user
     * update or deeplink rules, and it adds UriValidator.
     */
    public static List<EventValidator> getAPMClientValidators(RemoteConfig remoteConfig, RateLimitingContainer rateLimitingContainer, CurrentTimeProvider timeProvider, Logger logger) {
        List<EventValidator> eventValidators = new ArrayList<>();
        eventValidators.add(new EventNameWhitespaceRule());
        eventValidators.add(new EventNameAcceptedCharactersRule());
        eventValidators.add(new EventNameMaxLengthRule());
        eventValidators.add(new EventNameStartsWithRule());
        eventValidators.add(new MaximumAttributeCountRule());
        eventValidators.add(new EventAttributeKeyRule());
        eventValidators.add(new EventAttributeValueLengthRule());
        eventValidators.add(new UriValidator());
        eventValidators.add(new RemoteConfigBlacklistRule(remoteConfig, logger));
        eventValidators.add(new RemoteConfigWhitelistRule(remoteConfig, logger));
        // Because validate returns at the first rejection, an event refused by any earlier rule
        // never reaches the rate limiting rule.
        eventValidators.add(new RateLimitingRule(remoteConfig, logger, rateLimitingContainer, timeProvider));

        return eventValidators;
    }

    public static List<EventValidator> getEventManagerValidators(RemoteConfig remoteConfig, RateLimitingContainer rateLimitingContainer, CurrentTimeProvider timeProvider, Logger logger) {
        List<EventValidator> eventValidators = new ArrayList<>();

        // One CurrencyValidator is shared by the purchase and start checkout currency rules.
        CurrencyValidator currencyValidator = new CurrencyValidator(logger);

        eventValidators.add(new EventNameWhitespaceRule());
        eventValidators.add(new EventNameAcceptedCharactersRule());
        eventValidators.add(new EventNameMaxLengthRule());
        eventValidators.add(new EventNameStartsWithRule());
        eventValidators.add(new MaximumAttributeCountRule());
        eventValidators.add(new EventAttributeKeyRule());
        eventValidators.add(new RecurringUserUpdateRule());
        eventValidators.add(new EventAttributeValueLengthRule());
        eventValidators.add(new CurrencyValidationRule(AppConnectEventNames.PURCHASE.eventName(), currencyValidator));
        eventValidators.add(new CurrencyValidationRule(AppConnectEventNames.START_CHECKOUT.eventName(), currencyValidator));
        eventValidators.add(new PurchaseEventRule(AppConnectEventNames.PURCHASE.eventName()));
        // Duration thresholds are read from remote config once, when the list is built, so a later
        // config change needs a new list.
        eventValidators.add(new SessionDurationRule(remoteConfig.getClientSessionDurationThreshold()));
        eventValidators.add(new ViewDurationRule(remoteConfig.getEventViewDurationThreshold()));
        eventValidators.add(new RemoteConfigBlacklistRule(remoteConfig, logger));
        eventValidators.add(new RemoteConfigWhitelistRule(remoteConfig, logger));
        eventValidators.add(new RateLimitingRule(remoteConfig, logger, rateLimitingContainer, timeProvider));
        eventValidators.add(new DeeplinkLaunchedEventValidator());

        return eventValidators;
    }

    public static boolean shouldDropEvent(ValidatorResult validatorResult) {
        // A modified result is kept; only invalid or blocked results drop the event.
        return validatorResult.isInvalid() || validatorResult.isBlocked();
    }

    public static ValidatorResult validate(Event event, List<EventValidator> eventValidators, RateLimitingHandler rateLimitingHandler, EventSubscriptionManager subscriptionManager, Logger logger) {
        ValidatorResult validatorResult;
        for (EventValidator v : eventValidators) {
            // Rules that don't apply to this event name are skipped, so an empty or fully
            // unsuitable list yields a valid result.
            if (!v.isSuitableForValidation(event.getEventName())) {
                continue;
            }
            validatorResult = v.isValid(event);

            // An invalid result is logged with the rule's reason and returned without notifying
            // subscribers or touching rate-limit state.
            if (validatorResult.isInvalid()) {
                logger.error(validatorResult.getReason(), event);
                return validatorResult;
            }

            // A blocked event is still reported to event subscribers under its name before it is
            // dropped, and blocking is checked again so the rate-limit state can switch to
            // blocked.
            if (validatorResult.isBlocked()) {
                subscriptionManager.notifySubscribers(event.getEventName(), event);
                logger.error(validatorResult.getReason(), event);
                rateLimitingHandler.blockEventsIfNeeded();
                return validatorResult;
            }

            // A modified result is only logged; the loop goes on with the remaining rules.
            if (validatorResult.isModified()) {
                logger.error(validatorResult.getReason(), event);
            }
        }
        // Reached when no rule rejected or blocked the event; a fresh valid result is returned, so
        // the caller never receives a modified result itself.
        return ValidatorResult.valid();
    }
}
