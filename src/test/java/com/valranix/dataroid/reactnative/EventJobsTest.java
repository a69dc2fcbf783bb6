/*
 * Drives the DataroidSdk React Native module the way JavaScript calls it, against an SdkServer
 * started fresh for each test, and reads the events back from that server. Each call answers
 * through SdkHost.Result, which ok awaits and checks for success. sent moves the activity to the
 * background so the SDK dispatches, waits for the named events, then brings the activity back so
 * later calls run in the foreground. The tests cover typed attributes, commerce events, customer
 * set, update and clear, super attributes with language and device id, and turning event
 * collection off and on.
 */
package com.valranix.dataroid.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/**
 * The event, commerce, customer, super attribute, language, device id and event collecting jobs,
 * driven through the bridge module as JavaScript calls it and read back at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    private SdkServer server;
    private DataroidSdk module;
    private ActivityController<Activity> activity;

    @Before
    public void setUp() throws Exception {
        server = SdkHost.start(null);
        // A shown activity puts the app in the foreground, so the move to the background in sent
        // can trigger a dispatch.
        activity = Robolectric.buildActivity(Activity.class).setup();
        module = SdkHost.module();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JavaOnlyMap typed(final String type, final Object value) {
        // Builds the type and value pair from which the module reads a typed attribute.
        return JavaOnlyMap.of("type", type, "value", value);
    }

    private static JavaOnlyMap product(final String id) {
        // All products share name, quantity, price, currency and brand; only the id differs.
        return JavaOnlyMap.of("id", id, "name", "Shoe", "quantity", 2, "price", 10.5, "currency", "EUR",
                "brand", "B");
    }

    /** Answers the call for JavaScript and checks it reported success. */
    private static void ok(final SdkHost.Result result) {
        assertTrue(result.await().getBoolean("success"));
    }

    private void collect(final String name) {
        final SdkHost.Result result = new SdkHost.Result();
        module.collectEvent(name, null, result);
        ok(result);
    }

    private List<Map<String, Object>> events(final String name) {
        // Filters this run's events by exact name, keeping the order the server holds them in.
        return server.events(SdkHost.sdkKey).stream().filter(e -> name.equals(e.get("eventName")))
                .collect(Collectors.toList());
    }

    /** Sends the app to the background (the SDK then dispatches), waits for the event at the server. */
    private Map<String, Object> sent(final String... names) {
        activity.pause().stop();
        // Waits until each named event has at least one arrival at the server.
        SdkHost.awaitWithWork(() -> Arrays.stream(names).noneMatch(name -> events(name).isEmpty()));
        // Returns to the foreground, so a later move to the background in the same test triggers
        // another dispatch.
        activity.start().resume();
        // Only the first event of the first name is returned; callers read the others through
        // events.
        return events(names[0]).get(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> attributes(final Map<String, Object> event) {
        return (Map<String, Object>) event.get("attributes");
    }

    @Test
    public void collectEventWithEachAttributeTypeAndAnEmptyName() {
        final SdkHost.Result empty = new SdkHost.Result();
        // The result for the empty name is awaited but not checked for success; what matters is
        // that no such event is ever sent.
        module.collectEvent("", null, empty);
        empty.await();
        final SdkHost.Result result = new SdkHost.Result();
        module.collectEvent("myEvent", JavaOnlyMap.of(
                "s", typed("string", "text"),
                "b", typed("boolean", true),
                "n", typed("number", 42),
                "d", typed("date", "2024-03-01T13:00:00.000+03:00"),
                "a", JavaOnlyMap.of("type", "amount", "value", 9.5, "currency", "EUR")), result);
        ok(result);

        // The number 42 comes back as 42.0, and the +03:00 date as 10:00 UTC (13:00 less three
        // hours). The amount comes back as its value, with its currency as a separate attribute.
        assertEquals(Map.of("s", "text", "b", true, "n", 42.0, "d", "2024-03-01T10:00:00.000Z", "a", 9.5,
                "currency", "EUR"), attributes(sent("myEvent")));
        assertTrue(events("").isEmpty());
    }

    @Test
    public void commerceEvents() {
        final JavaOnlyMap custom = JavaOnlyMap.of("channel", typed("string", "app"));
        // One result per commerce call; all of them are checked only after every call has been
        // issued.
        final SdkHost.Result[] results = new SdkHost.Result[10];
        for (int i = 0; i < results.length; i++) {
            results[i] = new SdkHost.Result();
        }
        module.addToCart(product("p1"), 10.5, 21.0, custom, results[0]);
        module.removeFromCart(product("p1"), 10.5, 0, null, results[1]);
        module.addToWishList(product("p2"), null, results[2]);
        module.removeFromWishList(product("p2"), null, results[3]);
        // The same custom attribute map goes to addToCart and clearCart; addToCart's copy is read
        // back as "channel".
        module.clearCart(custom, results[4]);
        module.startCheckout(21.0, "EUR", 2, null, results[5]);
        module.purchase(JavaOnlyArray.of(product("p1")), JavaOnlyMap.of("value", 21.0, "currency", "EUR",
                "success", true, "trxId", "t-1"), null, results[6]);
        module.search("shoes", null, results[7]);
        module.viewCategory("footwear", null, results[8]);
        module.viewProduct(product("p3"), null, results[9]);
        for (SdkHost.Result result : results) {
            ok(result);
        }

        // sent waits for the purchase only, so the wait below covers the other nine event names.
        final Map<String, Object> purchase = attributes(sent("purchase"));
        SdkHost.awaitWithWork(() -> server.events(SdkHost.sdkKey).stream().map(e -> e.get("eventName"))
                .collect(Collectors.toSet()).containsAll(List.of("addToCart", "removeFromCart", "addToWishList",
                        "removeFromWishList", "clearCart", "startCheckout", "search", "viewCategory", "viewProduct")));
        // The purchase's "trxId" is sent as "transactionId".
        assertEquals("t-1", purchase.get("transactionId"));
        assertEquals("app", attributes(events("addToCart").get(0)).get("channel"));
        // search and viewCategory put their argument under "searchTerm" and "category".
        assertEquals("shoes", attributes(events("search").get(0)).get("searchTerm"));
        assertEquals("footwear", attributes(events("viewCategory").get(0)).get("category"));
    }

    @Test
    public void customerSetUpdateAndClear() {
        final SdkHost.Result set = new SdkHost.Result();
        module.setUser(JavaOnlyMap.of("customerId", "c-1", "email", "a@b.c", "dateOfBirth", "1990-05-17"),
                JavaOnlyMap.of("tier", typed("string", "gold")), set);
        ok(set);
        // Setting a customer dispatches at once.
        SdkHost.awaitWithWork(() -> !events("user.update").isEmpty());
        final Map<String, Object> setEvent = events("user.update").get(0);
        assertEquals("c-1", setEvent.get("customerId"));
        assertEquals("a@b.c", attributes(setEvent).get("email"));
        assertEquals("gold", attributes(setEvent).get("tier"));

        final SdkHost.Result update = new SdkHost.Result();
        // updateUser adds attributes to the current customer, and its update event still carries
        // "c-1".
        module.updateUser(JavaOnlyMap.of("city", typed("string", "Izmir")), update);
        ok(update);
        final SdkHost.Result invalid = new SdkHost.Result();
        // "0" is not a valid customer id, so this call leaves "c-1" in place, as the
        // "afterInvalid" event shows.
        module.setUser(JavaOnlyMap.of("customerId", "0"), null, invalid);
        invalid.await();
        collect("afterInvalid");
        final SdkHost.Result clear = new SdkHost.Result();
        module.clearUser(clear);
        ok(clear);
        // The customer id is polled until it is null, so the next event is collected only after
        // the clear has taken effect.
        SdkHost.await(() -> AppConnectInstanceRegistry.getRegistry().get(AppConnectConfig.getInstanceIdFromSdkKey(
                SdkHost.sdkKey)).getCoreClient().getCustomerManager().getCustomerId() == null);
        collect("afterClear");

        assertNull(sent("afterClear", "afterInvalid").get("customerId"));
        assertEquals("c-1", events("afterInvalid").get(0).get("customerId"));
        final List<Map<String, Object>> updates = events("user.update");
        // There are only two updates, from the set and from updateUser; the invalid set adds none.
        assertEquals(2, updates.size());
        assertEquals("c-1", updates.get(1).get("customerId"));
        assertEquals("Izmir", attributes(updates.get(1)).get("city"));
    }

    @Test
    public void superAttributesLanguageAndDeviceId() {
        final SdkHost.Result[] results = new SdkHost.Result[6];
        for (int i = 0; i < results.length; i++) {
            results[i] = new SdkHost.Result();
        }
        module.setSuperAttribute(JavaOnlyMap.of("key", "plan", "type", "string", "value", "gold"), results[0]);
        module.setSuperAttribute(JavaOnlyMap.of("key", "trial", "type", "boolean", "value", false), results[1]);
        // Number and float super attributes both arrive as doubles: 3 comes back as 3.0, and 0.5
        // as 0.5.
        module.setSuperAttribute(JavaOnlyMap.of("key", "seats", "type", "number", "value", 3), results[2]);
        module.setSuperAttribute(JavaOnlyMap.of("key", "rate", "type", "float", "value", 0.5), results[3]);
        module.setSuperAttribute(JavaOnlyMap.of("key", "since", "type", "date", "value",
                "2024-01-01T00:00:00.000Z"), results[4]);
        module.updateLanguage("tr", results[5]);
        for (SdkHost.Result result : results) {
            ok(result);
        }
        collect("withSuper");
        final SdkHost.Result cleared = new SdkHost.Result();
        // Clearing "plan" removes only that key from the super attributes of later events.
        module.clearSuperAttribute("plan", cleared);
        ok(cleared);
        collect("afterClear");
        final SdkHost.Result deviceId = new SdkHost.Result();
        // This result is awaited at the end, after the events are in, and compared with their
        // device id.
        module.getDeviceId(deviceId);

        final Map<String, Object> withSuper = sent("withSuper", "afterClear");
        assertEquals(Map.of("plan", "gold", "trial", false, "seats", 3.0, "rate", 0.5,
                "since", "2024-01-01T00:00:00.000Z"), attributes(withSuper).get("_super"));
        assertEquals(Map.of("trial", false, "seats", 3.0, "rate", 0.5, "since", "2024-01-01T00:00:00.000Z"),
                attributes(events("afterClear").get(0)).get("_super"));
        // The updated language appears in the device properties of later events and also in its
        // own "device.update.language" event.
        assertEquals("tr", ((Map<?, ?>) withSuper.get("deviceProperty")).get("language"));
        assertTrue(events("device.update.language").stream()
                .anyMatch(e -> "tr".equals(((Map<?, ?>) e.get("deviceProperty")).get("language"))));
        assertEquals(withSuper.get("deviceId"), deviceId.await().getString("deviceId"));
    }

    @Test
    public void eventCollectingOffAndOn() {
        final SdkHost.Result disable = new SdkHost.Result();
        module.disableEventCollecting(disable);
        ok(disable);
        // The call still reports success while collection is off, yet the event is never sent.
        collect("whileDisabled");
        final SdkHost.Result enable = new SdkHost.Result();
        module.enableEventCollecting(enable);
        ok(enable);
        collect("afterEnabled");

        // Waiting for "afterEnabled" makes sure a dispatch ran before the absence of
        // "whileDisabled" is checked.
        sent("afterEnabled");
        assertTrue(events("whileDisabled").isEmpty());
    }
}
