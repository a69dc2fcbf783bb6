/*
 * Counts events in hourly buckets held by a RateLimitingContainer and switches event collection
 * between blocked and unblocked. A blocked date of -1 in the container means not blocked; any
 * other value is the time blocking began. blockEventsIfNeeded sets it, unblockEventsIfNeeded
 * resets it once the blocking period has passed, and each switch is sent to subscribers as true
 * for blocked and false for unblocked.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class DefaultRateLimitingHandler implements RateLimitingHandler {

    private final SubscriptionManager<Boolean> subscriptionManager;

    private final RemoteConfig remoteConfig;

    private final CurrentTimeProvider timeProvider;

    private final RateLimitingContainer rateLimitingContainer;

    private static final Comparator<EventCount> eventCountComparator = new EventCountComparator();

    DefaultRateLimitingHandler(SubscriptionManager<Boolean> subscriptionManager, RemoteConfig remoteConfig, RateLimitingContainer rateLimitingContainer, CurrentTimeProvider timeProvider) {
        this.subscriptionManager = subscriptionManager;
        this.remoteConfig = remoteConfig;
        this.rateLimitingContainer = rateLimitingContainer;
        this.timeProvider = timeProvider;
    }

    @Override
    public void blockEventsIfNeeded() {

        // Example: with a tracking period of three hours and a current time of 10:40, 7:40 is
        // floored to 7:00 and counts are totalled from that bucket on.
        long startStamp = DateTimeUtil.floorDateToHour(timeProvider.getTimeInMillis() - remoteConfig.getTrackingPeriod());

        // An existing block is never restarted here, and blocking starts as soon as the total
        // equals the limit, not only when it passes it.
        boolean shouldBlock = rateLimitingContainer.getBlockedDateMillis() == -1 && rateLimitingContainer.getTotalEventCountFrom(startStamp) >= remoteConfig.getLimits();

        if (shouldBlock) {
            rateLimitingContainer.putBlockedDateInMillis(timeProvider.getTimeInMillis());
            subscriptionManager.notifySubscribers(true);
            // Counts are cleared when blocking starts and are not incremented while blocked, so
            // counting starts empty after unblocking.
            rateLimitingContainer.clearRecentEventCountsList();
        }
    }

    @Override
    public void incrementCounterForCurrentEventBlock() {
        // events are only counted while not blocked
        if (rateLimitingContainer.getBlockedDateMillis() != -1) {
            return;
        }

        long currentHour = DateTimeUtil.floorDateToHour(timeProvider.getTimeInMillis());

        int currentEventsCount = rateLimitingContainer.getRecentEventCount(currentHour);

        rateLimitingContainer.putRecentEventCount(currentHour, currentEventsCount + 1);

        List<EventCount> eventCountList = rateLimitingContainer.getRecentEventCountList();

        int daysToSaveEventLimits = 360;

        // Keeps at most 360 buckets: the list is sorted with EventCountComparator and every entry
        // from position 360 onward is removed from the container.
        if (eventCountList.size() > daysToSaveEventLimits) {
            Collections.sort(eventCountList, eventCountComparator);
            eventCountList = eventCountList.subList(daysToSaveEventLimits, eventCountList.size());

            rateLimitingContainer.removeOldEventCounts(eventCountList);
        }
    }

    @Override
    public void subscribeToStateChanges(Subscriber<Boolean> subscriber) {
        subscriptionManager.subscribe(subscriber);
    }

    @Override
    public void unblockEventsIfNeeded() {

        boolean shouldUnblock = rateLimitingContainer.getBlockedDateMillis() != -1 &&
                !(rateLimitingContainer.getBlockedDateMillis() + remoteConfig.getBlockingPeriod() >= timeProvider.getTimeInMillis());

        if (shouldUnblock) {
            rateLimitingContainer.putBlockedDateInMillis(-1);
            subscriptionManager.notifySubscribers(false);
        }
    }
}
