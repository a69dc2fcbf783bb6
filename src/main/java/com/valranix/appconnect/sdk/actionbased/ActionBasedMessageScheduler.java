/*
 * Decides when an action based push should be shown and whether it should be skipped.
 * calculateDelayMillis turns the message's schedule (immediate, a fixed delay, or an "HH:mm"
 * delivery time) into a delay from now, then pushes it into the start/end hour window. The static
 * checks compare the message against already scheduled ActionBasedJobInfo entries for send count
 * and timing clashes. parseScheduledTime is the shared "HH:mm" parser, and the static methods take
 * a scheduler only to reach its logger.
 */
package com.valranix.appconnect.sdk.actionbased;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ActionBasedMessageScheduler {

    private final Logger logger;

    ActionBasedMessageScheduler(final ConnectTaggedLog logger) {
        this.logger = logger;
    }

    /**
     * A null maxSendCount means no limit; otherwise the cap is reached once the job count is at
     * least the maximum, e.g. max 3 with 3 existing jobs returns true, with 2 returns false.
     */
    static boolean isMaxSendCountReached(
            final ActionBasedMessageScheduler scheduler,
            final ActionBasedMessage actionBasedMessage,
            final List<ActionBasedJobInfo> actionBasedJobInfos
    ) {
        final Integer actionBasedMessageMaxSendCount = actionBasedMessage.getScheduleModel().getMaxSendCount();
        if (actionBasedMessageMaxSendCount == null || actionBasedJobInfos.size() < actionBasedMessageMaxSendCount) {
            return false;
        }

        scheduler.logger.debug(
                StringBuilderFactory.create("The action based push (id:")
                        .append(actionBasedMessage.getPushId())
                        .append(") is displayed ")
                        .append(actionBasedJobInfos.size())
                        .append(" times and reached maxSendCount.")
                        .toString()
        );

        return true;
    }

    final ActionBasedNotificationContent getLocalizedContent(
            final ActionBasedMessage actionBasedMessage,
            final String currentCountry
    ) {
        final Map<String, ActionBasedNotificationContent> contentMap = actionBasedMessage.getContentMap();
        // The map is keyed first by currentCountry; only when that key is missing does the lookup
        // fall back to the defaultLanguage key.
        final ActionBasedNotificationContent pushContent = contentMap.get(currentCountry);
        if (pushContent != null) {
            return pushContent;
        }

        final String defaultLanguage = actionBasedMessage.getDefaultLanguage();
        final ActionBasedNotificationContent defaultPushContent = contentMap.get(defaultLanguage);
        if (defaultPushContent != null) {
            return defaultPushContent;
        }

        logger.error("Unable to find localized notification. Either " + currentCountry +
                " or " + defaultLanguage + " is not found");
        // Neither key matched, so callers get null and must handle it.
        return null;
    }

    /**
     * Returns the delay in milliseconds from the provider's current time, or Long.MIN_VALUE as a
     * marker that the push must be dropped.
     */
    final long calculateDelayMillis(
            final CurrentTimeProvider currentTimeProvider,
            final ActionBasedMessage actionBasedMessage
    ) {

        final ActionBasedScheduleModel scheduleModel = actionBasedMessage.getScheduleModel();

        long delay = 0;
        // Immediate messages keep a delay of 0, but the hour window below still applies to them.
        if (!scheduleModel.isImmediate()) {
            // find delay from schedule
            final String scheduleTime = scheduleModel.getDeliveryTime();
            if (scheduleTime == null) {
                // no delivery time. schedule after delay
                delay = scheduleModel.getDelay();
            } else {

                // The delivery time is placed on today's date, so a time already passed gives a
                // negative delay and the push is dropped rather than moved to tomorrow.
                final Calendar deliveryCal = parseScheduledTime(currentTimeProvider.getTimeInMillis(), scheduleTime, logger);
                if (deliveryCal != null) {
                    delay = deliveryCal.getTime().getTime() - currentTimeProvider.getTimeInMillis();
                    if (delay < 0) {
                        logger.debug("Delivery time is before current time. Push will be ignored.");
                        return Long.MIN_VALUE;
                    }
                } else {
                    // An unparseable delivery time leaves the delay at 0, so the message is
                    // treated as immediate.
                    logger.debug(StringBuilderFactory.create("Unable to parse delivery time for action based push. setting as immediately ")
                            .append("id=")
                            .append(actionBasedMessage.getPushId())
                            .toString());
                }
            }
        }

        long plannedDisplayTime = currentTimeProvider.getTimeInMillis() + delay;

        final String scheduleStartHour = scheduleModel.getStartHour();
        final String scheduleEndHour = scheduleModel.getEndHour();

        Calendar finalTime = Calendar.getInstance();
        finalTime.setTimeInMillis(plannedDisplayTime);

        // convert schedule times to the nearest date by using first time as reference.
        Calendar startHour = parseScheduledTime(plannedDisplayTime, scheduleStartHour, logger);
        // Both window bounds are anchored to the planned display date, not to the current date, so
        // a delay crossing midnight is checked against the next day's window.
        Calendar endHour = parseScheduledTime(plannedDisplayTime, scheduleEndHour, logger);

        // The window is enforced only when both bounds parse; one missing or malformed bound
        // disables it.
        if (startHour != null && endHour != null) {
            // Times of day are encoded as HHMM integers, e.g. 14:05 becomes 1405, so plain integer
            // comparison orders them.
            final int currentTime = finalTime.get(Calendar.HOUR_OF_DAY) * 100 + finalTime.get(Calendar.MINUTE);
            final int startTime = startHour.get(Calendar.HOUR_OF_DAY) * 100 + startHour.get(Calendar.MINUTE);

            // Example: planned 07:30 (730) with start "09:00" (900) moves the display to 09:00 the
            // same day and adds 90 minutes to the delay.
            if (currentTime < startTime) {
                // schedule to startTime
                plannedDisplayTime = startHour.getTime().getTime();
                delay += plannedDisplayTime - finalTime.getTimeInMillis();
            } else {
                final int endTime = endHour.get(Calendar.HOUR_OF_DAY) * 100 + endHour.get(Calendar.MINUTE);
                // Example: planned 22:15 (2215) with end "21:00" (2100) moves the display to the
                // next day's start hour; a time equal to the end is still allowed.
                if (currentTime > endTime) {
                    //schedule to next day
                    startHour.add(Calendar.DAY_OF_YEAR, 1);
                    plannedDisplayTime = startHour.getTime().getTime();
                    delay += plannedDisplayTime - finalTime.getTimeInMillis();
                }
            }
        }

        return delay;
    }

    /**
     * Expects exactly five characters, reading hours from positions 0-1 and minutes from 3-4; the
     * character between them is not checked. Seconds and milliseconds are zeroed on the given
     * date. Null, wrong length or non-numeric parts give null; an out-of-range value such as
     * "25:00" is not rejected, since a lenient Calendar rolls it forward.
     */
    static Calendar parseScheduledTime(final long timeInMillis, final String timeStr, final Logger logger) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTimeInMillis(timeInMillis);
            if (timeStr == null) {
                return null;
            }

            if (timeStr.length() != 5) { // hour string is not formatted properly
                return null;
            }

            final String hh = timeStr.substring(0, 2);
            final String mins = timeStr.substring(3, 5);
            final int hours = Integer.parseInt(hh);
            final int minutes = Integer.parseInt(mins);

            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar;
        } catch (final NumberFormatException exception) {
            logger.error("Could not parse hour and date", exception);
        }
        return null;
    }

    /**
     * Returns true at the first existing job that conflicts, and false for an empty list.
     */
    static boolean isClashingWithExistingMessage(
            final ActionBasedMessageScheduler scheduler,
            final ActionBasedMessage actionBasedMessage,
            final List<ActionBasedJobInfo> existingJobs,
            final long plannedTime
    ) {
        scheduler.logger.debug(StringBuilderFactory.create("Checking capping rules for message: ")
                .append(actionBasedMessage.getPushId())
                .append(" plannedTime: ")
                .append(plannedTime)
                .toString());

        // Compared directly with millisecond timestamps, so this duration is in milliseconds; with
        // 0 the wait rule can never match.
        final long minWaitDuration = actionBasedMessage.getScheduleModel().getMinWaitDuration();

        for (final Iterator<ActionBasedJobInfo> iterator = existingJobs.iterator(); iterator.hasNext(); ) {
            final ActionBasedJobInfo jobInfo = iterator.next();
            final long existingMessageTime = jobInfo.getScheduledDisplayTimeInMillis();

            // Wait rule: the planned time falls inside the half-open range starting at the
            // existing display time, e.g. existing 10:00, wait 30 minutes, planned 10:20 clashes
            // but 10:30 does not.
            if (existingMessageTime <= plannedTime && plannedTime < existingMessageTime + minWaitDuration) {
                scheduler.logger.debug("Push message clashing with existing message. Skipping plannedTime:"
                        + plannedTime + " minWaitDuration:" + minWaitDuration);

                return true;
            }

            //If a notification with the same id is registered to be displayed within +/- 1 minute
            //We ignore
            final long diff = plannedTime > existingMessageTime ? plannedTime - existingMessageTime : existingMessageTime - plannedTime;
            // Debounce rule, applied in both directions: planned 09:59:30 against existing 10:00
            // differs by 30000 ms and clashes, even though it lies before the existing job.
            if (diff <= 60000L) {
                scheduler.logger.debug("Push message clashing with existing message. " +
                        "Notification with the same id is scheduled to be displayed within +/- 1 minute of planned time. " +
                        "Skipping (debounce) plannedTime:" + plannedTime + " minWaitDuration:"
                        + minWaitDuration);
                return true;
            } else {
                scheduler.logger.verbose("Push message not clashing with existing message. existingMessageTime:"
                        + existingMessageTime + " minWaitDuration:" + minWaitDuration);
            }
        }
        scheduler.logger.debug(StringBuilderFactory.create("Push message ")
                .append(actionBasedMessage.getPushId())
                .append(" not clashing with any existing message")
                .toString());

        return false;
    }
}
