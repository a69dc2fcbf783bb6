/*
 * Checks that each table of the SDK database keeps and returns its rows through the store objects
 * an AppConnectDBI hands out: the event and APM queues, key-values, inbox messages, goals, and
 * action-based messages with their jobs. Every test opens a fresh database through open, then
 * drives each store through answer, which turns the store's callback into a blocking wait so
 * assertions can follow each call in order. roundTripRows holds the shared sequence of writes,
 * reads and deletes, and runs against both a plain database and an encrypted one. A last check
 * shows that an encrypted database given a key of the wrong length yields a store that writes
 * nothing and reads back empty.
 */
package com.valranix.appconnect.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.actionbased.ActionBasedJobInfo;
import com.valranix.appconnect.sdk.actionbased.ActionBasedMessage;
import com.valranix.appconnect.sdk.actionbased.ActionBasedNotificationDBI;
import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.apm.AppConnectAPMConfig;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.core.event.EventBuilder;
import com.valranix.appconnect.sdk.goal.db.GoalDataDBI;
import com.valranix.appconnect.sdk.inbox.AppConnectInboxConfig;
import com.valranix.appconnect.sdk.inbox.InboxDataDBI;
import com.valranix.appconnect.sdk.inbox.InboxMessage;
import com.valranix.appconnect.sdk.inbox.InboxQuery;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import testsupport.SdkHost;

/** Each table of the database, through the stores the SDK reads and writes it with. */
@RunWith(RobolectricTestRunner.class)
public class AppConnectDatabaseTest {

    /**
     * Counts databases opened so far; open bumps it before use so every call gets its own sdk key,
     * the first being db-test-1.
     */
    private static int opened;

    /**
     * Runs SdkHost.newProcess and registers the Robolectric application before each test, because
     * open takes its context from ApplicationContextProvider.getInstance.
     */
    @Before
    public void setUp() {
        SdkHost.newProcess();
        ApplicationContextProvider.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a config with fresh APM and inbox configs and the given encryption flag and key, then
     * has AppConnectDatabase.newInstance open a database for it; key is ignored by nothing here
     * and is passed as given, null included.
     */
    private static AppConnectDBI open(final boolean encrypted, final byte[] key) {
        final String sdkKey = "db-test-" + (++opened);
        final AppConnectConfig config = new AppConnectConfig(sdkKey,
                AppConnectConfig.getInstanceIdFromSdkKey(sdkKey), ConnectCommonLog.getInstance());
        config.setAPMConfig(new AppConnectAPMConfig());
        config.setAppConnectInboxConfig(new AppConnectInboxConfig());
        config.setDatabaseEncryptionStatus(encrypted);
        config.setDatabaseEncryptionKey(key);
        return AppConnectDatabase.newInstance(ApplicationContextProvider.getInstance(), config,
                ConnectCommonLog.getInstance());
    }

    /** Waits for the answer a store gives on its executor. */
    private static <T> T answer(final Consumer<Callback<T>> call) {
        final CompletableFuture<T> future = new CompletableFuture<>();
        // The store calls back with its result, possibly on its own executor; completing the
        // future lets the test thread wait for it.
        call.accept(future::complete);
        try {
            // A timeout, interruption or failure becomes an AssertionError, so a store that never
            // answers fails the test after 10 seconds instead of hanging it.
            return future.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Event event(final String name) {
        // Every test event carries the attribute n = 1, which the queue test reads back to see
        // that attributes survive storage.
        return EventBuilder.newBuilder(name).addAttributes("n", 1).build(null, null, null, "device-1");
    }

    @Test
    public void eventAndApmQueuesGiveTheOldestFirstAndDropWhatWasSent() {
        final AppConnectDBI db = open(false, null);
        final AppConnectDataDBI<Event> events = db.getEventDB();
        assertTrue(answer(cb -> events.insert(event("first"), cb)));
        assertTrue(answer(cb -> events.insert(event("second"), cb)));
        assertTrue(answer(cb -> events.insert(event("third"), cb)));

        // A limit of 2 on three rows returns the two inserted first, oldest first.
        final List<Event> top = answer(cb -> events.getTopRecords(cb, 2));
        assertEquals(Arrays.asList("first", "second"), Arrays.asList(top.get(0).getEventName(), top.get(1).getEventName()));
        // Read through Number so the check holds whatever numeric type the stored attribute comes
        // back as.
        assertEquals(1, ((Number) top.get(0).getAttributes().get("n")).intValue());
        assertTrue(answer(cb -> events.deleteRecords(top, cb)));
        // A limit of -1 returns every remaining row; only "third" is left after deleting the two
        // sent.
        final List<Event> left = answer(cb -> events.getTopRecords(cb, -1));
        assertEquals(1, left.size());
        assertEquals("third", left.get(0).getEventName());

        final AppConnectDataDBI<APMRecord> apm = db.getAPMDB();
        assertTrue(answer(cb -> apm.insert(APMRecord.newInstance(event("httpCall")), cb)));
        final List<APMRecord> records = answer(cb -> apm.getTopRecords(cb, -1));
        assertEquals("httpCall", records.get(0).getEventName());
        assertTrue(answer(cb -> apm.deleteRecords(records, cb)));
        // The lambda's parameter type is written out because the call is chained into isEmpty,
        // which gives the compiler no target type from which to infer T.
        assertTrue(answer((Callback<List<APMRecord>> cb) -> apm.getTopRecords(cb, -1)).isEmpty());
    }

    @Test
    public void keyValueInboxGoalAndActionBasedRowsRoundTrip() {
        roundTripRows(open(false, null));
    }

    @Test
    public void encryptedDatabaseOpensWithA32ByteKeyAndAnyOtherKeyGivesTheEmptyStore() {
        // A 32-byte key opens the encrypted database, and the full round trip then behaves as in
        // the plain one.
        roundTripRows(open(true, new byte[32]));

        // A 16-byte key still yields a database object, but its key-value write answers false and
        // its event queue reads back empty.
        final AppConnectDBI noOp = open(true, new byte[16]);
        assertFalse(answer(cb -> noOp.getKeyValueDBI().setString(KeyValueDBI.Key.CustomerId, "c-1", cb)));
        assertTrue(answer((Callback<List<Event>> cb) -> noOp.getEventDB().getTopRecords(cb, -1)).isEmpty());
    }

    private static void roundTripRows(final AppConnectDBI db) {
        final KeyValueDBI keyValues = db.getKeyValueDBI();
        assertTrue(answer(cb -> keyValues.setString(KeyValueDBI.Key.CustomerId, "customer-1", cb)));
        assertEquals("customer-1", answer((Callback<String> cb) -> keyValues.getString(KeyValueDBI.Key.CustomerId, cb)));
        assertTrue(answer(cb -> keyValues.remove(KeyValueDBI.Key.CustomerId, cb)));
        // After remove, getString answers null rather than an empty string.
        assertNull(answer((Callback<String> cb) -> keyValues.getString(KeyValueDBI.Key.CustomerId, cb)));

        final InboxDataDBI inbox = db.getInboxDB();
        final long now = System.currentTimeMillis();
        final InboxMessage created = answer(cb -> inbox.insertNewMessage(new InboxMessage(null, "push-1", "PUSH-MESSAGE",
                new Date(now), new Date(now + 60_000), "customer-1", null, "UNREAD"), null, null, cb));
        // A second message with the same inbox id "push-1" is refused: the store answers null
        // instead of a created message.
        assertNull(answer((Callback<InboxMessage> cb) -> inbox.insertNewMessage(new InboxMessage(null, "push-1", "PUSH-MESSAGE",
                new Date(now), null, "customer-1", null, "UNREAD"), null, null, cb)));
        // update is handed a function from the stored message to its replacement; here everything
        // is copied except the status, which becomes READ.
        final InboxMessage read = answer(cb -> inbox.update(created.getId(), message -> new InboxMessage(message.getId(),
                message.getInboxId(), message.getType(), message.getReceivedDate(), message.getExpirationDate(),
                message.getCustomerId(), message.getPayload(), "READ"), cb));
        assertEquals("READ", read.getStatus());
        final List<InboxMessage> selected = answer(cb -> inbox.select(new InboxQuery.Builder().status("READ").build(),
                "customer-1", SystemCurrentTimeProvider.newInstance(), cb));
        assertEquals(1, selected.size());
        assertEquals("push-1", selected.get(0).getInboxId());
        // The expiration date comes back to the millisecond: now + 60000.
        assertEquals(now + 60_000, selected.get(0).getExpirationDate().getTime());
        assertTrue(answer(cb -> inbox.deleteByPrimaryKey(Collections.singletonList(created.getId()), cb)));
        assertTrue(answer((Callback<List<InboxMessage>> cb) -> inbox.select(new InboxQuery.Builder().build(),
                "customer-1", SystemCurrentTimeProvider.newInstance(), cb)).isEmpty());

        final GoalDataDBI goals = db.getGoalDao();
        // push-1 expires 60 seconds after now and push-2 one millisecond before it, so at time now
        // only "purchase" counts as active.
        assertTrue(answer(cb -> goals.insert(new GoalEntity("push-1", "purchase", now + 60_000, "{}"), cb)));
        assertTrue(answer(cb -> goals.insert(new GoalEntity("push-2", "signUp", now - 1, "{}"), cb)));
        assertEquals(Collections.singletonList("purchase"), answer((Callback<List<String>> cb) -> goals.getActiveConversionEvents(now, cb)));
        final List<GoalEntity> active = answer(cb -> goals.getActiveGoals("purchase", now, cb));
        assertEquals("push-1", active.get(0).pushIdSchId);
        assertTrue(answer(cb -> goals.deleteExpired(now, cb)));
        assertTrue(answer(cb -> goals.delete(active, cb)));
        // Asked at time 0, even a goal with a future expiry would count, so an empty answer shows
        // that deleteExpired and delete together removed both rows.
        assertTrue(answer((Callback<List<String>> cb) -> goals.getActiveConversionEvents(0, cb)).isEmpty());

        final ActionBasedNotificationDBI actionBased = db.getActionBasedNotificationDB();
        // A minimal message with empty content, trigger and schedule, parsed the same way the
        // SDK's JSON converter reads it.
        final ActionBasedMessage message = AppConnectJsonConverter.getInstance().fromJson(
                "{\"pushId\":\"ab-1\",\"defaultLanguage\":\"en\",\"contentMap\":{},\"triggerEvent\":[],\"schedule\":{}}",
                ActionBasedMessage.class);
        assertTrue(answer(cb -> actionBased.replaceMessages(Collections.singletonList(message), cb)));
        assertEquals("en", answer((Callback<ActionBasedMessage> cb) -> actionBased.getMessage("ab-1", cb)).getDefaultLanguage());
        // job-2 is added before job-1 but has the later time, now + 2, so the read below expects
        // job-1 first.
        assertTrue(answer(cb -> actionBased.addJobInfo(new ActionBasedJobInfo("job-2", "ab-1", now + 2), cb)));
        assertTrue(answer(cb -> actionBased.addJobInfo(new ActionBasedJobInfo("job-1", "ab-1", now + 1), cb)));
        final List<ActionBasedJobInfo> jobs = answer(cb -> actionBased.getJobInfos("ab-1", cb));
        assertEquals(Arrays.asList("job-1", "job-2"), Arrays.asList(jobs.get(0).getJobId(), jobs.get(1).getJobId()));
        assertEquals(now + 1, jobs.get(0).getScheduledDisplayTimeInMillis());
        assertTrue(answer(cb -> actionBased.removeJobInfo("job-1", cb)));
        assertEquals(1, answer((Callback<List<ActionBasedJobInfo>> cb) -> actionBased.getJobInfos("ab-1", cb)).size());
        // Replacing with an empty list drops every stored message, so ab-1 is no longer found.
        assertTrue(answer(cb -> actionBased.replaceMessages(Collections.<ActionBasedMessage>emptyList(), cb)));
        assertNull(answer((Callback<ActionBasedMessage> cb) -> actionBased.getMessage("ab-1", cb)));
    }
}
