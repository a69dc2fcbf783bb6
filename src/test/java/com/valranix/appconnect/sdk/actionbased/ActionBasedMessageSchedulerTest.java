/*
 * Checks ActionBasedMessageScheduler's rules directly, against a fixed clock set to 07:15 today.
 * Messages are built from JSON schedules, and delays are read through a supplier that always
 * returns that time; send caps and clash checks are run against prepared lists of existing jobs.
 */
package com.valranix.appconnect.sdk.actionbased;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The rules by which a triggered action-based message is planned, delayed or dropped. */
@RunWith(RobolectricTestRunner.class)
public class ActionBasedMessageSchedulerTest {

    /**
     * One minute in milliseconds; HOUR is sixty of these, 3,600,000 ms.
     */
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * A single scheduler per test instance, logging under the tag test.
     */
    private final ActionBasedMessageScheduler scheduler =
            new ActionBasedMessageScheduler(new ConnectTaggedLog(ConnectCommonLog.getInstance(), "test"));

    /** Today at 07:15 device time. */
    private final long now;

    /**
     * Fixes only the time of day in the default time zone; the date stays today's, so the window
     * cases come out the same on any day.
     */
    public ActionBasedMessageSchedulerTest() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 15);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        now = calendar.getTimeInMillis();
    }

    /**
     * Every message has pushId p, which the job lists in the second test also use.
     */
    private static ActionBasedMessage message(final String schedule) {
        return AppConnectJsonConverter.getInstance().fromJson("{\"pushId\":\"p\",\"schedule\":" + schedule + "}",
                ActionBasedMessage.class);
    }

    /**
     * The supplier makes the scheduler read the fixed now instead of the real clock.
     */
    private long delay(final String schedule) {
        return scheduler.calculateDelayMillis(() -> now, message(schedule));
    }

    /**
     * From 07:15, an immediate message waits 0 and a delay of 1,800,000 ms waits 30 minutes. With
     * a 09:00 to 18:00 window, both an immediate send and one delayed only to 07:45 wait until
     * 09:00, which is 1 h 45 m, or 6,300,000 ms. A delivery time of 07:00 is already past and
     * returns Long.MIN_VALUE.
     */
    @Test
    public void delayComesFromTheScheduleAndMovesIntoTheHourWindow() {
        assertEquals(0, delay("{\"immediate\":true}"));
        assertEquals(30 * MINUTE, delay("{\"delay\":1800000}"));
        assertEquals(HOUR + 45 * MINUTE, delay("{\"immediate\":true,\"startHour\":\"09:00\",\"endHour\":\"18:00\"}"));
        // 07:45 is moved to the window's start, not 30 minutes after it.
        assertEquals(HOUR + 45 * MINUTE,
                delay("{\"delay\":1800000,\"startHour\":\"09:00\",\"endHour\":\"18:00\"}"));
        // After the window's end: the next day's start.
        final Calendar nextStart = Calendar.getInstance();
        // The 20:00 delivery falls after the 18:00 end, so it moves to tomorrow's 09:00. now plus
        // 1 h 45 m is today's 09:00, and adding a calendar day rather than 24 h keeps the expected
        // value right across a daylight-saving change.
        nextStart.setTimeInMillis(now + HOUR + 45 * MINUTE);
        nextStart.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(nextStart.getTimeInMillis() - now,
                delay("{\"deliveryTime\":\"20:00\",\"startHour\":\"09:00\",\"endHour\":\"18:00\"}"));
        // A delivery time already past today drops the message.
        assertEquals(Long.MIN_VALUE, delay("{\"deliveryTime\":\"07:00\"}"));
    }

    @Test
    public void sendCountMinimumWaitAndOneMinuteDebounceCapTheMessage() {
        // Capped at 2 sends, with at least 3,600,000 ms (one hour) between them.
        final ActionBasedMessage capped = message("{\"maxSendCount\":2,\"minWaitDuration\":3600000}");
        final List<ActionBasedJobInfo> one = List.of(new ActionBasedJobInfo("j1", "p", now));
        // The second list adds a job two hours before now.
        final List<ActionBasedJobInfo> two = List.of(new ActionBasedJobInfo("j1", "p", now),
                new ActionBasedJobInfo("j2", "p", now - 2 * HOUR));

        // One job is below the cap of 2.
        assertFalse(ActionBasedMessageScheduler.isMaxSendCountReached(scheduler, capped, one));
        // Two jobs equal the cap, which already counts as reached.
        assertTrue(ActionBasedMessageScheduler.isMaxSendCountReached(scheduler, capped, two));
        // Without maxSendCount, no number of jobs reaches a cap.
        assertFalse(ActionBasedMessageScheduler.isMaxSendCountReached(scheduler, message("{}"), two));

        // 30 minutes after the job at now is inside the one-hour minimum wait, so it clashes.
        assertTrue(ActionBasedMessageScheduler.isClashingWithExistingMessage(scheduler, capped, one, now + 30 * MINUTE));
        // Exactly one hour after is allowed: the end of the wait is not a clash.
        assertFalse(ActionBasedMessageScheduler.isClashingWithExistingMessage(scheduler, capped, one, now + HOUR));
        // On the earlier side the hour does not apply: 30 s before the job clashes through the
        // one-minute debounce, while 2 minutes before, on the next line, does not.
        assertTrue(ActionBasedMessageScheduler.isClashingWithExistingMessage(scheduler, capped, one, now - 30_000));
        assertFalse(ActionBasedMessageScheduler.isClashingWithExistingMessage(scheduler, capped, one, now - 2 * MINUTE));
    }
}
