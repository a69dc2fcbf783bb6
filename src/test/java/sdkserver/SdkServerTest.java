package sdkserver;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.squareup.moshi.Moshi;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SdkServerTest {

    private final OkHttpClient client = new OkHttpClient();
    private SdkServer server;

    @Before
    public void setUp() throws IOException {
        server = SdkServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int postEvents(String sdkKey, String json) throws IOException {
        final Request.Builder request = new Request.Builder()
                .url(server.url() + "collector/collect/event")
                .post(RequestBody.create(json, MediaType.get("application/json")))
                .header("x-appconnect-sdk-version", "1.0")
                .header("x-appconnect-platform", "ANDROID");
        if (sdkKey != null) {
            request.header("x-appconnect-sdk-key", sdkKey);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.code();
        }
    }

    @Test
    public void batchIsReadBackPerSdkKeyAndRefusedWithoutKey() throws IOException {
        assertEquals(200, postEvents("key-a", "{\"events\":[{\"name\":\"e1\"},{\"name\":\"e2\"}]}"));
        assertEquals(200, postEvents("key-b", "{\"events\":[{\"name\":\"other\"}]}"));
        assertEquals(401, postEvents(null, "{\"events\":[{\"name\":\"lost\"}]}"));

        assertEquals(1, server.eventBatches("key-a").size());
        final List<String> names = new ArrayList<>();
        for (Map<String, Object> event : server.events("key-a")) {
            names.add((String) event.get("name"));
        }
        assertEquals(List.of("e1", "e2"), names);
        assertEquals("other", server.events("key-b").get(0).get("name"));
    }

    @Test
    public void geofencesComeNearestFirstAtMostSize() throws IOException {
        server.putGeofence("far", "Ankara", 39.93, 32.85, 100f);
        server.putGeofence("near", "Kadikoy", 40.99, 29.03, 100f);
        server.putGeofence("nearest", "Besiktas", 41.04, 29.00, 100f);

        final Request request = new Request.Builder()
                .url(server.url() + "push-manager/geofence?latitude=41.05&longitude=29.01&size=2").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            final Map<?, ?> body = new Moshi.Builder().build().adapter(Map.class).fromJson(response.body().string());
            final List<Object> ids = new ArrayList<>();
            for (Object geofence : (List<?>) body.get("nearbyGeofences")) {
                ids.add(((Map<?, ?>) geofence).get("geofenceId"));
            }
            assertEquals(List.of("nearest", "near"), ids);
        }
    }
}
