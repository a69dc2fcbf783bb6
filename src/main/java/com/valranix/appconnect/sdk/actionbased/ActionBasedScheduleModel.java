/*
 * Read-only schedule settings of one action based message, filled from JSON and exposed only
 * through getters. Absent primitive fields keep Java's defaults of false and 0, while
 * maxSendCount, deliveryTime, startHour and endHour stay null, so readers must handle those nulls.
 */
package com.valranix.appconnect.sdk.actionbased;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

/**
 * Scheduling properties of an action based message, read by {@link ActionBasedMessageScheduler}.
 * The json keys are not given by the code; they are the names of the fields.
 */
@NullSafe
public class ActionBasedScheduleModel {

    /**
     * How many times the message may be sent; null means no limit.
     */
    @Json(name = "maxSendCount")
    private Integer maxSendCount;

    /**
     * Whether the message is sent right after its trigger event.
     */
    @Json(name = "immediate")
    private boolean immediate;

    /**
     * Time of day ("HH:mm") to send the message at, or null to send it after {@code delay}.
     */
    @Json(name = "deliveryTime")
    private String deliveryTime;

    /**
     * Delay after the trigger event, in milliseconds.
     */
    @Json(name = "delay")
    private long delay;

    /**
     * Start of the daily window ("HH:mm") the message may be sent in.
     */
    @Json(name = "startHour")
    private String startHour;

    /**
     * End of the daily window ("HH:mm") the message may be sent in.
     */
    @Json(name = "endHour")
    private String endHour;

    /**
     * Minimum time between two sends of the message, in milliseconds.
     */
    @Json(name = "minWaitDuration")
    private long minWaitDuration;

    private ActionBasedScheduleModel() {
    }

    /**
     * Boxed, so an absent count can be told apart from 0.
     */
    public Integer getMaxSendCount() {
        return maxSendCount;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * An absent delay reads as 0, the same as an explicit zero delay.
     */
    public long getDelay() {
        return delay;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getEndHour() {
        return endHour;
    }

    /**
     * As with delay, an absent value and an explicit 0 cannot be told apart.
     */
    public long getMinWaitDuration() {
        return minWaitDuration;
    }
}
