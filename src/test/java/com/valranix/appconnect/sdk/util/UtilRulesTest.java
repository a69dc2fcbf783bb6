/*
 * Checks small SDK utilities directly, with no SDK started: the notification id derived from a
 * push, the GZIP-then-Base64 string converter, currency and customer id validation, and
 * AvailabilitySubscriptionManager. That manager holds subscribers until an id becomes known.
 */
package com.valranix.appconnect.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.subscription.AvailabilitySubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/** The shared rules that pushes, customers, commerce events and id waits rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Builds pushes that differ only in the push id and schedule id, the two values the request
     * code checks below vary.
     */
    private static PushNotification push(final String pushId, final String scheduleId) {
        return new PushNotification.Builder("title", "body").setPushId(pushId).setScheduleId(scheduleId).build();
    }

    /** A push gets the same notification id each time it is computed, and another push another id. */
    @Test
    public void notificationIdIsDerivedFromThePushAlone() {
        assertEquals(push("p-1", "s-1").getRequestCode(), push("p-1", "s-1").getRequestCode());
        // Changing either the schedule id or the push id alone gives a different request code.
        assertNotEquals(push("p-1", "s-1").getRequestCode(), push("p-1", "s-2").getRequestCode());
        assertNotEquals(push("p-1", "s-1").getRequestCode(), push("p-2", "s-1").getRequestCode());
        // Without ids, pushes posted at different times do not replace each other.
        assertNotEquals(NotificationIdUtil.generateNotificationId(null, null, () -> 1_000L),
                NotificationIdUtil.generateNotificationId(null, null, () -> 2_000L));
    }

    /** Conversion rules built on the device are read back by the Base64 and GZIP decoding of pushes. */
    @Test
    public void conversionRulesSurviveTheGzipBase64RoundTrip() throws Exception {
        // Includes non-ASCII characters, so the round trip also checks that the text is encoded
        // and decoded as UTF-8.
        final String json = "[{\"cnevent\":\"sat\u0131n_al\u0131m\",\"exp\":\"2030-01-01T00:00:00.000Z\"}]";
        final String encoded = new StringToBase64GZIPConverter().convert(json);
        // The encoded text must be a single Base64 line with no line breaks.
        assertFalse(encoded.contains("\n"));

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Decodes in the reverse order, Base64 first and then GZIP, reading until the stream
        // returns -1.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)))) {
            final byte[] buffer = new byte[256];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        assertEquals(json, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void currencyCodesMustBeIso4217() {
        final CurrencyValidator validator = new CurrencyValidator(ConnectCommonLog.getInstance());
        assertTrue(validator.isValid("USD") && validator.isValid("EUR") && validator.isValid("TRY"));
        assertFalse(validator.isValid(null));
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid("DOLLAR"));
        // Three capital letters are not enough; "ABC" must be rejected as not a listed code.
        assertFalse(validator.isValid("ABC"));
    }

    @Test
    public void customerIdsRejectEmptyNullDashAndZero() {
        assertTrue(CustomerValidationUtil.isCustomerIdValid("c-42"));
        // Both spellings of "null" count as missing ids, as do a lone dash and "0". The id string
        // doubles as the assertion message.
        for (String invalid : new String[]{null, "", "null", "NULL", "-", "0"}) {
            assertFalse(invalid, CustomerValidationUtil.isCustomerIdValid(invalid));
        }
    }

    /**
     * The device and customer id waits: who subscribes before the id is known is told once when it
     * comes, who subscribes after is told at once (no check-then-subscribe race with the fetch).
     */
    @Test
    public void availabilityTellsEarlySubscribersOnceAndLateOnesAtOnce() {
        final AvailabilitySubscriptionManager availability = new AvailabilitySubscriptionManager();
        final List<String> told = new ArrayList<>();
        availability.subscribe(data -> told.add("early"));
        // The manager stays unavailable until notifyAvailableAndClear is called, and subscribing
        // tells the subscriber nothing yet.
        assertTrue(availability.isUnavailable());
        assertTrue(told.isEmpty());

        availability.notifyAvailableAndClear();
        assertFalse(availability.isUnavailable());
        availability.subscribe(data -> told.add("late"));
        // The list holds each name once, which shows the first notify cleared the early subscriber
        // and the late one was told only once.
        availability.notifyAvailableAndClear();
        assertEquals(List.of("early", "late"), told);
    }
}
