/*
 * Robolectric tests that start the SDK against a local SdkServer, whose remote config turns APM on
 * with a minimum batch of one. They drive HTTP traffic through AppConnectInternal's OkHttp,
 * HttpURLConnection and Apache wrappers and through the React Native bridge module, then read the
 * APM batches back from the server. start() must run first in every test. records() flattens each
 * batch's "events" list, and recordFor() picks the first record whose attributes carry a given
 * URL. Each test polls with SdkHost.awaitWithWork until the expected records exist, and only then
 * asserts on their attributes.
 */
package com.valranix.appconnect.sdk.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SdkHost.call;

import android.Manifest;
import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.valranix.appconnect.sdk.AppConnectInternal;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import sdkserver.SdkServer;
import testsupport.SdkHost;

/** APM records: instrumented HTTP calls and the bridge module's calls, up to collector/collect/apm. */
@RunWith(RobolectricTestRunner.class)
public class ApmTest {

    /** APM is off unless the remote config turns it on; one record is enough for a batch. */
    private static final String APM_ON = "{\"features\":{\"apm\":{\"default\":true}},"
            + "\"system\":{\"a_min_batch\":{\"default\":1}}}";

    /**
     * Null until start() runs, so records() and recordFor() can only be used after it.
     */
    private SdkServer server;

    private void start() throws Exception {
        // A normal permission of the manifest: the device grants it at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The null options mean only the remote config differs from a plain start of the host.
        server = SdkHost.startWithRemoteConfig(APM_ON, null);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> records() {
        // The list is rebuilt from the server on every call, so repeated polling inside
        // awaitWithWork sees batches that arrived later; each batch is cast unchecked and must
        // hold an "events" list.
        final List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> batch : server.apmBatches(SdkHost.sdkKey)) {
            records.addAll((List<Map<String, Object>>) batch.get("events"));
        }
        return records;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> recordFor(String url) {
        // The match is on the whole URL string, query included, so "api/items?client=apache" and
        // "api/items" give different records; null means no such record has arrived yet, which is
        // what the await conditions poll for.
        return records().stream().map(r -> (Map<String, Object>) r.get("attributes"))
                .filter(a -> url.equals(a.get("url"))).findFirst().orElse(null);
    }

    @Test
    public void instrumentedOkHttpUrlConnectionAndApacheCallsBecomeRecords() throws Exception {
        start();
        // Only api/items is served, so the HttpURLConnection call to api/missing gets a 404 and a
        // status-code record with success false.
        server.putFile("api/items", "[1,2,3]".getBytes(StandardCharsets.UTF_8), "application/json");
        final String okHttpUrl = server.url() + "api/items";
        final String urlConnectionUrl = server.url() + "api/missing";
        final String apacheUrl = server.url() + "api/items?client=apache";

        try (Response response = AppConnectInternal.okHttpExecute(
                new OkHttpClient().newCall(new Request.Builder().url(okHttpUrl).build()))) {
            assertEquals("[1,2,3]", response.body().string());
        }
        final HttpURLConnection connection = (HttpURLConnection) AppConnectInternal.openConnection(new URL(urlConnectionUrl));
        assertEquals(404, connection.getResponseCode());
        // The error body is read to its end and the connection closed, so the 404 exchange is
        // finished on the client side.
        try (InputStream error = connection.getErrorStream()) {
            error.readAllBytes();
        }
        connection.disconnect();
        try (CloseableHttpResponse response = AppConnectInternal.apacheExecute(
                new DefaultHttpClient(), new HttpGet(apacheUrl))) {
            assertEquals("[1,2,3]", EntityUtils.toString(response.getEntity()));
        }
        // Nothing listens on a port just freed: no response at all.
        final String refusedUrl;
        // Port 0 asks for any free loopback port; the socket closes when the try block ends, so
        // the port is free but nothing listens on it, and the OkHttp call fails with an
        // IOException.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refusedUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/api/items";
        }
        assertThrows(IOException.class, () -> AppConnectInternal.okHttpExecute(
                new OkHttpClient().newCall(new Request.Builder().url(refusedUrl).build())));

        // All four records are awaited together because, with a batch minimum of one, they may
        // reach the server in separate batches.
        SdkHost.awaitWithWork(() -> recordFor(okHttpUrl) != null && recordFor(urlConnectionUrl) != null
                && recordFor(apacheUrl) != null && recordFor(refusedUrl) != null);
        final Map<String, Object> ok = recordFor(okHttpUrl);
        // Only "NONE" is ruled out, so any reported connection type passes.
        assertNotEquals("NONE", ok.get("connectionType"));
        assertEquals("GET", ok.get("method"));
        // Status codes come back from JSON as some Number type; intValue() compares them whatever
        // numeric type the parser chose.
        assertEquals(200, ((Number) ok.get("statusCode")).intValue());
        assertEquals(true, ok.get("success"));
        final Map<String, Object> apache = recordFor(apacheUrl);
        assertEquals(200, ((Number) apache.get("statusCode")).intValue());
        assertEquals(true, apache.get("success"));
        final Map<String, Object> missing = recordFor(urlConnectionUrl);
        assertEquals(404, ((Number) missing.get("statusCode")).intValue());
        assertEquals(false, missing.get("success"));
        // The refused call has no status code: its record carries an error type and the
        // exception's simple class name instead.
        assertEquals("NO_CONNECTION_ERROR", recordFor(refusedUrl).get("type"));
        assertEquals("ConnectException", recordFor(refusedUrl).get("exception"));
    }

    @Test
    public void bridgeHttpCallsAndNetworkErrorsWhileApmIsOn() throws Exception {
        start();
        final DataroidSdk module = SdkHost.module();
        // duration and requestPayloadSize go in as strings, yet the record's duration is read back
        // as the number 35.
        call(cb -> module.collectHttpCall(JavaOnlyMap.of("url", "https://example.test/a", "method", "POST",
                "statusCode", 201, "duration", "35", "success", true, "requestPayloadSize", "12"), cb));
        call(cb -> module.collectNetworkError(JavaOnlyMap.of("url", "https://example.test/b", "method", "GET",
                "duration", "7", "type", "TIMEOUT_ERROR", "exception", "SocketTimeoutException"), cb));
        // The /off call is collected between disable and enable, and the test expects no record
        // for it; the /on call after re-enabling must appear.
        call(cb -> module.disableAPMEvents(cb));
        call(cb -> module.collectHttpCall(JavaOnlyMap.of("url", "https://example.test/off", "method", "GET",
                "statusCode", 200, "duration", "1", "success", true), cb));
        call(cb -> module.enableAPMEvents(cb));
        call(cb -> module.collectHttpCall(JavaOnlyMap.of("url", "https://example.test/on", "method", "GET",
                "statusCode", 200, "duration", "1", "success", true), cb));

        // Only the last call's record is awaited; the checks on /a, /b and /off below rely on
        // records reaching the server in call order.
        SdkHost.awaitWithWork(() -> recordFor("https://example.test/on") != null);
        final Map<String, Object> httpCall = recordFor("https://example.test/a");
        assertEquals(201, ((Number) httpCall.get("statusCode")).intValue());
        assertEquals(35, ((Number) httpCall.get("duration")).intValue());
        final Map<String, Object> networkError = recordFor("https://example.test/b");
        assertEquals("TIMEOUT_ERROR", networkError.get("type"));
        assertEquals(null, recordFor("https://example.test/off"));
    }
}
