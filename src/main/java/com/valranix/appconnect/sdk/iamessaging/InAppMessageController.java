package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.core.customer.AppConnectCustomerManager;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Controller class for handling in-app messages based on defined triggers and schedules.
 * This class evaluates whether an in-app message should be displayed, manages trigger
 * conditions, and interacts with the customer and device management systems.
 */
final class InAppMessageController {

    @NonNull
    private final SessionIdProvider sessionState;
    @NonNull
    private final AppConnectCustomerManager customerManager;
    @NonNull
    private final AppConnectDeviceManager deviceManager;
    @NonNull
    private final InAppMessageRegistry registry;
    @NonNull
    private final Logger logger;
    @NonNull
    private final InAppMessage message;

    /**
     * Indicates whether the message has any trigger that needs to be completed once per event.
     * This flag is set during the initialization of the controller based on the provided
     * triggers.
     */
    private boolean hasPerEventTrigger;

    /**
     * Indicates whether the message has any trigger that needs to be completed once per session.
     */
    private boolean hasPerSessionTrigger;

    /**
     * This list is built once in initTriggers and is never null after construction.
     */
    private ArrayList<InAppTrigger> triggers;

    /**
     * Constructs a new instance of {@link InAppMessageController} with the specified parameters.
     *
     * @param message         the {@link InAppMessage} to be managed, cannot be {@code null}.
     * @param contextProvider the {@link ApplicationContextProvider} used by the message registry, cannot be {@code null}.
     * @param sessionState    the provider of the current session id, cannot be {@code null}.
     * @param customerManager the {@link AppConnectCustomerManager} for managing customer data, cannot be {@code null}.
     * @param deviceManager   the {@link AppConnectDeviceManager} for managing device information, cannot be {@code null}.
     * @param instanceId      the SDK instance identifier used by the message registry, cannot be {@code null}.
     * @param logger          the {@link Logger} instance for logging messages, cannot be {@code null}.
     */
    private InAppMessageController(
            @NonNull final InAppMessage message,
            @NonNull final ApplicationContextProvider contextProvider,
            @NonNull final SessionIdProvider sessionState,
            @NonNull final AppConnectCustomerManager customerManager,
            @NonNull final AppConnectDeviceManager deviceManager,
            @NonNull final String instanceId,
            @NonNull final Logger logger) {

        this.message = message;
        // Each controller gets its own registry object for the given context provider and instance
        // id.
        this.registry =
                new InAppMessageRegistry(contextProvider, instanceId);
        this.sessionState = sessionState;
        this.customerManager = customerManager;
        this.deviceManager = deviceManager;
        this.logger = logger;

        // This must run after registry, sessionState and logger are set, because the triggers are
        // built with them.
        initTriggers();
    }

    /**
     * Creates a map of in-app message controllers based on the provided in-app messages and
     * dependencies.
     *
     * @param inAppMessages the list of in-app messages from which controllers will be
     *                      created
     * @param applicationContextProvider the application context provider
     * @param sessionStateController the provider of the current session id
     * @param customerManager the customer manager
     * @param deviceManager the device manager
     * @param instanceId the instance ID
     * @param logger the logger
     * @return a map of in-app message controllers keyed by in-app message id
     */
    @NonNull
    static Map<String, InAppMessageController> createControllers(
            @Nullable final List<InAppMessage> inAppMessages,
            @NonNull final ApplicationContextProvider applicationContextProvider,
            @NonNull final SessionIdProvider sessionStateController,
            @NonNull final AppConnectCustomerManager customerManager,
            @NonNull final AppConnectDeviceManager deviceManager,
            @NonNull final String instanceId,
            @NonNull final Logger logger) {
        // A null or empty list yields the shared immutable empty map, so callers must not add to
        // it.
        if (CollectionUtil.isEmpty(inAppMessages)) {
            logger.debug("No in-app message to create controller");
            return Collections.emptyMap();
        }

        logger.debug(StringBuilderFactory.create("Creating in-app message controllers for ")
                .append(inAppMessages.size())
                .append(" in-app messages").toString());

        // The map is sized to the message count.
        final HashMap<String, InAppMessageController> controllers =
                new HashMap<>(inAppMessages.size());

        for (InAppMessage message : inAppMessages) {
            // Controllers are keyed by message id. A later message with the same id replaces the
            // earlier controller.
            controllers.put(message.getInappMessageId(),
                    new InAppMessageController(
                            message,
                            applicationContextProvider,
                            sessionStateController,
                            customerManager,
                            deviceManager,
                            instanceId,
                            logger)
            );
        }

        return controllers;
    }

    /**
     * Retrieves the associated in-app message for this controller.
     *
     * @return a non-null {@link InAppMessage} object representing the in-app message.
     */
    @NonNull
    InAppMessage getMessage() {
        return message;
    }

    /**
     * Stores the record indicating that the message has been displayed. This is only done if
     * there is at least one trigger that needs to be completed once per event or once per
     * session; in that case
     * every trigger records the display with a {@link TriggerContext} holding the current
     * session ID, customer ID and device ID.
     */
    void storeDisplayedRecord() {
        // Without a once-per-event or once-per-session trigger, displays are never recorded.
        if (!hasPerEventTrigger && !hasPerSessionTrigger) {
            logger.verbose(
                    "No per event trigger, no need to store in-app message as displayed. ",
                    message.getInappMessageId());
            return;
        }

        // Once at least one such trigger exists, every trigger records the display, not only the
        // per-event and per-session ones.
        for (InAppTrigger trigger : triggers) {
            trigger.markDisplayed(
                    new TriggerContext(
                            sessionState.getCurrentSessionId(),
                            customerManager.getCustomerId(),
                            deviceManager.getDevice().getDeviceId()
                    ),
                    message.getInappMessageId()
            );
        }
    }

    /**
     * Marks the in-app message as not to be displayed in the current context. This method sets
     * the registry to indicate that the message should not be shown, using the current
     * session ID, device ID, customer ID, and the message ID.
     */
    void markWillNotDisplay() {
        // The argument order here is session, device, customer, message. TriggerContext takes
        // customer before device.
        registry.setWillDisplay(
                false,
                sessionState.getCurrentSessionId(),
                deviceManager.getDevice().getDeviceId(),
                customerManager.getCustomerId(),
                message.getInappMessageId()
        );
    }

    /**
     * Initializes the triggers for the in-app message based on the defined triggers in the
     * message. This method iterates through the triggers defined in the message and creates
     * corresponding trigger objects based on their display frequency (ONCE_PER_EVENT,
     * EVERY_TIME, ONCE_PER_SESSION). It also sets the {@code hasPerEventTrigger} and
     * {@code hasPerSessionTrigger} flags based on the presence of such triggers.
     */
    private void initTriggers() {
        // This is reset first so that the flag reflects only the triggers built in this call.
        hasPerEventTrigger = false;
        hasPerSessionTrigger = false;

        // The capacity is the full trigger count. Skipped triggers just leave the list shorter.
        final ArrayList<InAppTrigger> inAppTriggers =
                new ArrayList<>(message.getTriggers().length);

        for (InAppMessageTrigger trigger : message.getTriggers()) {

            if (TextUtils.isEmpty(trigger.getDisplayFrequency())) {
                logger.error("In-app message trigger has no display frequency, skipping");
                continue;
            }

            switch (trigger.getDisplayFrequency()) {
                case "ONCE_PER_EVENT":
                    hasPerEventTrigger = true;
                    inAppTriggers.add(
                            new OncePerEventTrigger(trigger, registry, logger));
                    break;
                case "EVERY_TIME":
                    inAppTriggers.add(
                            new EveryTimeTrigger(trigger, registry, logger));
                    break;
                case "ONCE_PER_SESSION":
                    hasPerSessionTrigger = true;
                    inAppTriggers.add(
                            new OncePerSessionTrigger(trigger, registry, sessionState,
                                    logger));
                    break;
                // Unknown frequencies are dropped silently. A message whose triggers are all
                // unknown or empty has no triggers and never matches.
                default:
                    break;
            }
        }
        triggers = inAppTriggers;
    }

    /**
     * Collects information for the specified event based on the active schedule of the in-app
     * message. For every configured trigger, this method checks if the in-app message is
     * scheduled to be active and whether the trigger matches the event.
     *
     * @param event the event for which to collect information, cannot be {@code null}
     * @return a list of {@link CollectedInfoContract} objects containing collected data about
     * the event; returns an empty list if the message is not active or if no triggers match
     */
    @NonNull
    LinkedList<CollectedInfoContract> collectForEvent(Event event) {
        // Each matching trigger adds one entry, so a single event can yield several entries, or
        // none.
        final LinkedList<CollectedInfoContract> collectedInfos = new LinkedList<>();

        for (InAppTrigger trigger : triggers) {
            // The schedule is checked per trigger and before matches, so matches is never called
            // once the end date has passed. A fresh TriggerContext is built for each trigger.
            if (isScheduleActive(this.message, event.getClientCreationDate()) &&
                    trigger.matches(
                            event,
                            new TriggerContext(
                                    sessionState.getCurrentSessionId(),
                                    customerManager.getCustomerId(),
                                    deviceManager.getDevice().getDeviceId()
                            ),
                            message.getInappMessageId()
                    )) {
                collectedInfos.add(trigger.getCollected());
            }
        }

        return collectedInfos;
    }

    /**
     * Checks if the schedule of the given in-app message is active for the specified date.
     * This method evaluates whether the given date falls before the end date of the
     * scheduled message. If the schedule or its end date is not defined, it assumes the
     * message is active.
     *
     * @param message           the in-app message for which to check the schedule, cannot be {@code null}
     * @param inputCreationDate the date in string format for which to check the schedule
     * @return {@code true} if the message's schedule is active for the given date, otherwise
     * {@code false}
     */
    private boolean isScheduleActive(InAppMessage message,
            @Nullable String inputCreationDate) {
        if (message.getSchedule() != null && message.getSchedule().getEndDate() != null) {
            final Date inputDate = DateTimeUtil.parse(inputCreationDate);
            final Date limitDate =
                    DateTimeUtil.parse(message.getSchedule().getEndDate());

            // A missing or unparseable event date makes the message inactive, while an unparseable
            // end date below makes it active.
            if (inputDate == null) {
                logger.verbose(
                        "Event creation date is null, assuming in-app message is not active"
                );
                return false;
            }

            if (limitDate == null) {
                logger.verbose(
                        "In-app message limit date is null, assuming in-app message is "
                                + "active");
                return true;
            }

            // The comparison is strict. With an end date of 12:00:00, an event created at exactly
            // 12:00:00 is not active.
            boolean isScheduled = inputDate.before(limitDate);

            if (!isScheduled) {
                logger.verbose("In-app message is not active for date " + inputCreationDate);
            } else {
                logger.verbose("In-app message is active for date " + inputCreationDate);
            }

            return isScheduled;
        }

        // The start date is never checked here, only the end date.
        logger.verbose("In-app message has no schedule or end date, assuming it is active");

        return true;
    }

}
