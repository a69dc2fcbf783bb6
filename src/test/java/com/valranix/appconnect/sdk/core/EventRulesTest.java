/*
 * Tests that build the SDK's event rules by hand from the running instance. setUp starts the host,
 * takes the active remote config and creates RateLimitingPreferences, a rate-limiting handler and
 * the event manager's validators, all sharing one clock that reads now[0], so a test moves time by
 * adding to it. check() runs an event through EventValidatorUtility.validate with those parts, and
 * kept() means the result is not one to drop. Other tests go through the facade: super attributes
 * are stored through collectEvent, read from the database on a background thread and serialised as
 * a dispatch batch. A restart of the host with commerce off is checked against the events the
 * server receives.
 */
package com.valranix.appconnect.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.squareup.moshi.Moshi;
import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.event.AppConnectEventSubscriptionManager;
import com.valranix.appconnect.sdk.core.event.AppConnectRateLimitingHandler;
import com.valranix.appconnect.sdk.core.event.Attributes;
import com.valranix.appconnect.sdk.core.event.CartAttributes;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.core.event.EventBuilder;
import com.valranix.appconnect.sdk.core.event.EventValidatorUtility;
import com.valranix.appconnect.sdk.core.event.Product;
import com.valranix.appconnect.sdk.core.event.PurchaseAttributes;
import com.valranix.appconnect.sdk.core.event.RateLimitingPreferences;
import com.valranix.appconnect.sdk.core.event.StartCheckoutAttributes;
import com.valranix.appconnect.sdk.core.event.validationrules.EventNameCustomEventRule;
import com.valranix.appconnect.sdk.core.event.validationrules.EventValidator;
import com.valranix.appconnect.sdk.core.event.validationrules.ValidatorResult;
import com.valranix.appconnect.sdk.db.AppConnectDaoProvider;
import com.valranix.appconnect.sdk.db.query.event.GetTopEventsQuery;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.network.engage.CollectEventsRequestModel;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/**
 * The rules events rest on, as the SDK joins them: the event manager's validator chain, the rate
 * limiting handler over its preferences, super attributes through the facade, the commerce switch
 * and the event store the dispatch worker reads.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    /**
     * One hour in milliseconds, 60 * 60 * 1000, used to step the clock into a new hourly bucket.
     */
    private static final long HOUR = 3_600_000L;

    private SdkServer server;
    private AppConnect appConnect;
    private RemoteConfig remoteConfig;
    private RateLimitingPreferences rateLimitingPreferences;
    private AppConnectRateLimitingHandler rateLimitingHandler;
    private List<EventValidator> validators;
    /**
     * A one-element array so the clock lambda can read a value the tests keep changing.
     */
    private final long[] now = {System.currentTimeMillis()};
    /** Room refuses queries on the main thread, which is the test's thread. */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        server = SdkHost.start(null);
        appConnect = instance();
        remoteConfig = appConnect.getRemoteConfigClient().getActiveConfig();
        final CurrentTimeProvider clock = () -> now[0];
        // The handler and the validators below read and write this same preferences instance,
        // named after the SDK key.
        rateLimitingPreferences = new RateLimitingPreferences(ApplicationContextProvider.getInstance(),
                "rules-" + SdkHost.sdkKey);
        rateLimitingHandler = new AppConnectRateLimitingHandler(remoteConfig, rateLimitingPreferences, clock);
        // Built with the same clock as the handler, so advancing now[0] moves time for both rate
        // limiting and validation.
        validators = EventValidatorUtility.getEventManagerValidators(remoteConfig, rateLimitingPreferences, clock,
                appConnect.getLogger());
    }

    @After
    public void tearDown() {
        background.shutdownNow();
        server.stop();
    }

    private static AppConnect instance() {
        // Looked up again after every restart of the host, because the registry then holds a new
        // instance for the key.
        return AppConnectInstanceRegistry.getRegistry().get(AppConnectConfig.getInstanceIdFromSdkKey(SdkHost.sdkKey));
    }

    private static Event event(final String name, final Map<String, Object> attributes) {
        return EventBuilder.newBuilder(name).addProvidedAttributes(attributes).build(null, null, null, "device");
    }

    private static boolean kept(final ValidatorResult result) {
        return !EventValidatorUtility.shouldDropEvent(result);
    }

    private ValidatorResult check(final Event event) {
        // A fresh subscription manager on each call, so no subscription carries over between
        // checks.
        return EventValidatorUtility.validate(event, validators, rateLimitingHandler,
                new AppConnectEventSubscriptionManager(), appConnect.getLogger());
    }

    private ValidatorResult check(final String name, final Object... keysAndValues) {
        final Map<String, Object> attributes = new HashMap<>();
        // Arguments are read as key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            attributes.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return check(event(name, attributes));
    }

    @Test
    public void nameRules() {
        // Names may hold letters, digits, underscores and dots and must start with a letter; 1 +
        // 99 = 100 characters passes, while 101 below is invalid.
        assertTrue(kept(check("myEvent_1")));
        assertTrue(kept(check("device.update.language")));
        assertTrue(kept(check("e" + "x".repeat(99))));
        assertTrue(check("").isInvalid());
        assertTrue(check("my event").isInvalid());
        assertTrue(check("my-event").isInvalid());
        assertTrue(check("1event").isInvalid());
        assertTrue(check("e" + "x".repeat(100)).isInvalid());
        // The gate of custom events: unnamed and SDK-reserved names are refused.
        final EventNameCustomEventRule customEventRule = new EventNameCustomEventRule();
        assertTrue(kept(customEventRule.isValid("myEvent")));
        assertTrue(customEventRule.isValid("").isInvalid());
        assertTrue(customEventRule.isValid("purchase").isInvalid());
    }

    @Test
    public void sessionStopWithoutADurationIsKept() {
        // A session stop built with a ClientSession but no duration attribute is still kept.
        final Event stop = EventBuilder.newBuilder(AppConnectEventNames.CLIENT_SESSION_STOP.eventName())
                .build(null, null, new ClientSession.Builder("s-1").build(), "device");
        assertTrue(kept(check(stop)));
    }

    @Test
    public void attributeRules() {
        final Event withSuper = event("myEvent", Collections.singletonMap("plan", "gold"));
        withSuper.setSuperAttributes(Collections.singletonMap("tier", "1"));
        assertTrue(kept(check(withSuper)));
        // Attribute keys may be neither empty nor contain a space.
        assertTrue(check("myEvent", "bad key", 1).isInvalid());
        assertTrue(check("myEvent", "", 1).isInvalid());

        final Event longValue = event("myEvent", Collections.singletonMap("text", "y".repeat(2000)));
        assertTrue(kept(check(longValue)));
        // A 2000-character value does not invalidate the event; validation shortens it in place to
        // 1024 characters in the event's own attributes.
        assertEquals(1024, ((String) longValue.getAttributes().get("text")).length());

        final Map<String, Object> many = new HashMap<>();
        // Keys k0 to k999 make 1000 attributes, which pass; k1000 makes 1001, which is invalid.
        for (int i = 0; i < 1000; i++) {
            many.put("k" + i, i);
        }
        assertTrue(kept(check(event("myEvent", many))));
        many.put("k1000", 1000);
        assertTrue(check(event("myEvent", many)).isInvalid());

        // Commerce: a known currency and a purchase with its success flag pass.
        final PurchaseAttributes purchase = new PurchaseAttributes("EUR", BigDecimal.TEN, true);
        assertTrue(kept(check(event("purchase", purchase.getAttributes()))));
        // A four-letter currency code and a negative amount each make a purchase invalid, and so
        // does an unknown code on startCheckout.
        assertTrue(check(event("purchase", new PurchaseAttributes("EURO", BigDecimal.TEN, true).getAttributes())).isInvalid());
        assertTrue(check(event("purchase", new PurchaseAttributes("EUR", BigDecimal.ONE.negate(), true).getAttributes())).isInvalid());
        assertTrue(check(event("startCheckout", new StartCheckoutAttributes(BigDecimal.ONE, "XX").getAttributes())).isInvalid());

        // A user update that repeats the previous one is dropped.
        assertTrue(kept(check("user.update", "email", "a@b.c")));
        assertTrue(check("user.update", "email", "a@b.c").isInvalid());
        assertTrue(kept(check("user.update", "email", "d@b.c")));
    }

    @Test
    public void rateLimitingBlocksAndUnblocks() {
        final List<Boolean> states = new ArrayList<>();
        rateLimitingHandler.subscribeToStateChanges(states::add);
        // With N = getLimits(), N - 1 increments leave events flowing and publish no state; the
        // Nth increment makes blockEventsIfNeeded publish true.
        for (int i = 0; i < remoteConfig.getLimits() - 1; i++) {
            rateLimitingHandler.incrementCounterForCurrentEventBlock();
        }
        rateLimitingHandler.blockEventsIfNeeded();
        assertTrue(states.isEmpty());
        assertTrue(kept(check("myEvent")));

        rateLimitingHandler.incrementCounterForCurrentEventBlock();
        rateLimitingHandler.blockEventsIfNeeded();
        assertEquals(Collections.singletonList(true), states);
        assertTrue(check("myEvent").isBlocked());
        // While blocking, "device.update.language" is still kept, so some SDK event names pass the
        // block.
        assertTrue(kept(check("device.update.language")));

        // Exactly one blocking period later nothing changes; one more millisecond unblocks, so
        // more than the period must have passed.
        now[0] += remoteConfig.getBlockingPeriod();
        rateLimitingHandler.unblockEventsIfNeeded();
        assertEquals(1, states.size());
        now[0] += 1;
        rateLimitingHandler.unblockEventsIfNeeded();
        assertEquals(List.of(true, false), states);
        assertTrue(kept(check("myEvent")));

        // The hourly counts are capped at 360 and the newest hours are kept.
        for (int i = 0; i < 361; i++) {
            now[0] += HOUR;
            rateLimitingHandler.incrementCounterForCurrentEventBlock();
        }
        assertEquals(360, rateLimitingPreferences.getRecentEventCountList().size());
        assertEquals(1, rateLimitingPreferences.getRecentEventCount(DateTimeUtil.floorDateToHour(now[0])));
    }

    @Test
    public void superAttributesOnAnEventStoredAndReadBackAsABatch() throws Exception {
        // s1 to s6 start as 1 to 6; s1 and s2 are overwritten, s5 is cleared, "bad key" is
        // refused, and s7 is absent from the expected map, leaving five entries.
        for (int i = 1; i <= 6; i++) {
            appConnect.setSuperAttribute("s" + i, i);
        }
        appConnect.setSuperAttribute("s1", "first");
        appConnect.setSuperAttribute("s2", new Date(0));
        appConnect.clearSuperAttribute("s5");
        appConnect.setSuperAttribute("bad key", true);
        appConnect.setSuperAttribute("s6", 2.5);
        appConnect.setSuperAttribute("s7", false);

        final Map<String, Object> stored = storedEvent(EventBuilder.newBuilder("stored")
                .addAttributes(new Attributes().put("when", new Date(0)).put("price", new BigDecimal("9.5"))));
        final Map<?, ?> superAttributes = (Map<?, ?>) ((Map<?, ?>) stored.get("attributes")).get("_super");
        // Numbers read back as 3.0 and 4.0 because the generic Moshi adapter parses every JSON
        // number as a Double; the Date becomes an ISO-8601 UTC string with milliseconds.
        assertEquals(Map.of("s1", "first", "s2", "1970-01-01T00:00:00.000Z", "s3", 3.0, "s4", 4.0, "s6", 2.5),
                superAttributes);
    }

    /**
     * The event the event manager stores for the builder, read back as the dispatch worker reads
     * it and sent in the JSON of a dispatch batch.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> storedEvent(final EventBuilder builder) throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        appConnect.getCoreClient().collectEvent(builder);
        final List<Event> found = new ArrayList<>();
        // The store is polled until the event appears; found is cleared on each pass so repeated
        // reads never add duplicates.
        SdkHost.await(() -> {
            found.clear();
            for (Event e : readStored()) {
                if (builder.getEventName().equals(e.getEventName())) {
                    found.add(e);
                }
            }
            return !found.isEmpty();
        });
        // The events are serialised with the SDK's converter as a dispatch request, then parsed
        // back into plain maps, lists and Doubles, so the BigDecimal 9.5 compares equal to the
        // double 9.5.
        final String batch = AppConnectJsonConverter.getInstance().toJson(new CollectEventsRequestModel(found));
        final Map<String, Object> json = (Map<String, Object>) new Moshi.Builder().build().adapter(Object.class).fromJson(batch);
        final Map<String, Object> event = ((List<Map<String, Object>>) json.get("events")).get(0);
        assertEquals("1970-01-01T00:00:00.000Z", ((Map<?, ?>) event.get("attributes")).get("when"));
        assertEquals(9.5, ((Map<?, ?>) event.get("attributes")).get("price"));
        assertEquals(appConnect.getCoreClient().getDeviceManager().getDevice().getDeviceId(), event.get("deviceId"));
        return event;
    }

    private static boolean noWorkRunning() {
        try {
            // An empty list of RUNNING work infos means no worker is running; any failure of the
            // future becomes an AssertionError that fails the test.
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfos(
                    WorkQuery.fromStates(Collections.singletonList(WorkInfo.State.RUNNING))).get().isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<Event> readStored() {
        try {
            // Room rejects main-thread queries, so the query runs on the executor, and get()
            // blocks until its rows are back.
            return background.submit(() ->
                    new GetTopEventsQuery(new AppConnectDaoProvider(appConnect.getAppConnectDatabase()), null, -1)
                            .runSync()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void commerceEventsRefusedWithoutTheRemoteSwitch() throws Exception {
        final String key = SdkHost.sdkKey;
        server.putRemoteConfig(key, "{\"features\":{\"commerce\":{\"default\":false}}}");
        final ActivityController<Activity> firstRun = Robolectric.buildActivity(Activity.class).setup();
        // Waits until the config for this key has been requested and no work is running, then ends
        // the first run, so the restarted host below finds commerce switched off.
        SdkHost.awaitWithWork(() -> server.requests().stream().anyMatch(r -> r.path().equals("sdk-config/" + key))
                && noWorkRunning());
        firstRun.pause().stop().destroy();

        SdkHost.startWithKey(key, server, null);
        appConnect = instance();
        assertFalse(appConnect.getRemoteConfigClient().getActiveConfig().isCommerceEnabled());
        final ActivityController<Activity> nextRun = Robolectric.buildActivity(Activity.class).setup();
        appConnect.collectAddToCartEvent(new CartAttributes(Product.Builder.newInstance("p1", "Shoe", 1,
                BigDecimal.TEN, "EUR").build()));
        // afterCart is collected after the cart event, so once afterCart is at the server, a
        // missing addToCart shows the cart event was refused rather than still pending.
        appConnect.collectEvent("afterCart", new Attributes());
        nextRun.pause().stop();
        SdkHost.awaitWithWork(() -> server.events(key).stream().anyMatch(e -> "afterCart".equals(e.get("eventName"))));
        assertTrue(server.events(key).stream().noneMatch(e -> "addToCart".equals(e.get("eventName"))));
    }
}
