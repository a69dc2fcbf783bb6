// Stand-in for the SDK's server: a small HTTP server on 127.0.0.1 that does the server's work from
// what the SDK sends and what a run puts in it through this class's methods. It keeps the batches
// posted under collector/ per SDK key, and serves the remote config, in-app messages, action-based
// messages, geofences (nearest first) and their pushes, and files that a run has put. JSON shapes are
// those of the SDK's response models in network/ (keys from their @Json names).
package sdkserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkServer {

    /** One request as it arrived: path without the leading slash and decoded query. */
    public record Request(String path, Map<String, String> query) {
    }

    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final List<Request> requests = new ArrayList<>();
    /** path → SDK key → posted bodies */
    private final Map<String, Map<String, List<Map<String, Object>>>> batches = new HashMap<>();
    private final Map<String, String> remoteConfigs = new HashMap<>();
    private final List<Object> inAppMessages = new ArrayList<>();
    private final List<Object> actionBasedMessages = new ArrayList<>();
    private final List<Map<String, Object>> geofences = new ArrayList<>();
    /** geofenceId + " " + action → pushes */
    private final Map<String, List<Object>> geofencePushes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static SdkServer start(int port) throws IOException {
        final SdkServer s = new SdkServer(port);
        s.server.start();
        return s;
    }

    /** Base URL, ending with a slash, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // region What a run puts (json: a JSON string, or maps and lists)

    /** Served verbatim when json is a string. */
    public synchronized void putRemoteConfig(String sdkKey, Object json) {
        remoteConfigs.put(sdkKey, json instanceof String ? (String) json : JSON.toJson(json));
    }

    public synchronized void putInAppMessage(Object json) {
        inAppMessages.add(value(json));
    }

    public synchronized void putActionBasedMessage(Object json) {
        actionBasedMessages.add(value(json));
    }

    public synchronized void putGeofence(String geofenceId, String geofenceName, double latitude,
                                         double longitude, float radius) {
        final Map<String, Object> geofence = new LinkedHashMap<>();
        geofence.put("geofenceId", geofenceId);
        geofence.put("geofenceName", geofenceName);
        geofence.put("latitude", latitude);
        geofence.put("longitude", longitude);
        geofence.put("radius", radius);
        geofences.add(geofence);
    }

    /** A push of a geofence for an action (the SDK asks with "ON_ENTER" or "ON_EXIT"). */
    public synchronized void putGeofencePush(String geofenceId, String action, Object json) {
        geofencePushes.computeIfAbsent(geofenceId + " " + action, k -> new ArrayList<>()).add(value(json));
    }

    /** A file served by GET at this path (relative to url()). */
    public synchronized void putFile(String path, byte[] bytes, String contentType) {
        final String p = path.startsWith("/") ? path.substring(1) : path;
        files.put(p, bytes);
        fileTypes.put(p, contentType);
    }

    // endregion

    // region What a run reads back

    /** Bodies posted to a path under collector/ (e.g. "collector/collect/event") with this SDK key. */
    public synchronized List<Map<String, Object>> batches(String path, String sdkKey) {
        return new ArrayList<>(batches.getOrDefault(path, Map.of()).getOrDefault(sdkKey, List.of()));
    }

    public List<Map<String, Object>> eventBatches(String sdkKey) {
        return batches("collector/collect/event", sdkKey);
    }

    public List<Map<String, Object>> apmBatches(String sdkKey) {
        return batches("collector/collect/apm", sdkKey);
    }

    /** The events of all event batches of this SDK key, in the order they arrived. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> events(String sdkKey) {
        final List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> batch : eventBatches(sdkKey)) {
            final Object list = batch.get("events");
            if (list instanceof List) {
                events.addAll((List<Map<String, Object>>) list);
            }
        }
        return events;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    // endregion

    private void handle(HttpExchange exchange) throws IOException {
        try {
            final String method = exchange.getRequestMethod();
            final String path = exchange.getRequestURI().getPath().substring(1);
            final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            final Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(new Request(path, query));
            }
            if ("POST".equals(method) && path.startsWith("collector/")) {
                collect(exchange, path, headers, body);
            } else if ("GET".equals(method)) {
                get(exchange, path, query);
            } else {
                send(exchange, 404, "application/json", error("no such path"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void collect(HttpExchange exchange, String path, Map<String, String> headers, String body)
            throws IOException {
        final String sdkKey = headers.get("x-appconnect-sdk-key");
        if (sdkKey == null || sdkKey.isEmpty()) {
            send(exchange, 401, "application/json", error("missing x-appconnect-sdk-key"));
            return;
        }
        if (headers.get("x-appconnect-sdk-version") == null || headers.get("x-appconnect-platform") == null) {
            send(exchange, 400, "application/json", error("missing x-appconnect-sdk-version or x-appconnect-platform"));
            return;
        }
        final Object batch;
        try {
            batch = JSON.fromJson(body);
        } catch (IOException e) {
            send(exchange, 400, "application/json", error("body is not JSON"));
            return;
        }
        if (!(batch instanceof Map)) {
            send(exchange, 400, "application/json", error("body is not a JSON object"));
            return;
        }
        synchronized (this) {
            batches.computeIfAbsent(path, k -> new HashMap<>())
                    .computeIfAbsent(sdkKey, k -> new ArrayList<>())
                    .add((Map<String, Object>) batch);
        }
        // CollectEventsResponseModel: only the common success field.
        send(exchange, 200, "application/json", JSON.toJson(Map.of("success", true)));
    }

    private void get(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        final String[] parts = path.split("/");
        final Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (this) {
            if (parts.length == 2 && parts[0].equals("sdk-config")) {
                final String config = remoteConfigs.get(parts[1]);
                if (config == null) {
                    send(exchange, 404, "application/json", error("no remote config for this key"));
                    return;
                }
                send(exchange, 200, "application/json", config);
                return;
            } else if (path.equals("inapp-message/in-app")) {
                // InAppMessagingResponseModel; pages count from 0.
                final int size = intParam(query, "size", inAppMessages.size());
                final int page = intParam(query, "page", 0);
                final int from = (int) Math.min((long) page * size, inAppMessages.size());
                final int to = (int) Math.min((long) from + size, inAppMessages.size());
                answer.put("messages", new ArrayList<>(inAppMessages.subList(from, to)));
            } else if (path.equals("push-manager/push/action-based")) {
                // ActionBasedMessageResponse
                answer.put("messages", new ArrayList<>(actionBasedMessages));
            } else if (path.equals("push-manager/geofence")) {
                // NearbyGeofencesResponseModel: the nearest geofences first, at most size of them.
                final double latitude = Double.parseDouble(query.get("latitude"));
                final double longitude = Double.parseDouble(query.get("longitude"));
                final List<Map<String, Object>> nearest = new ArrayList<>(geofences);
                nearest.sort(Comparator.comparingDouble(g -> distance(latitude, longitude,
                        ((Number) g.get("latitude")).doubleValue(), ((Number) g.get("longitude")).doubleValue())));
                final int size = intParam(query, "size", nearest.size());
                answer.put("nearbyGeofences", new ArrayList<>(nearest.subList(0, Math.min(size, nearest.size()))));
            } else if (parts.length == 4 && path.startsWith("push-manager/geofence/") && parts[3].equals("push")) {
                // PushEventsByGeofenceResponseModel: the pushes of this geofence for the action asked.
                final String action = query.get("action");
                final List<Object> pushes = geofencePushes.getOrDefault(parts[2] + " " + action, List.of());
                answer.put("enterNotifications", "ON_ENTER".equals(action) ? pushes : List.of());
                answer.put("exitNotifications", "ON_EXIT".equals(action) ? pushes : List.of());
            } else if (files.containsKey(path)) {
                send(exchange, 200, fileTypes.get(path), files.get(path));
                return;
            } else {
                send(exchange, 404, "application/json", error("no such path"));
                return;
            }
        }
        send(exchange, 200, "application/json", JSON.toJson(answer));
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLon = Math.toRadians(lon2 - lon1);
        final double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        final String v = query.get(name);
        return v == null ? fallback : Integer.parseInt(v);
    }

    private static Map<String, String> query(String raw) {
        final Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                final String k = eq < 0 ? pair : pair.substring(0, eq);
                final String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static Object value(Object json) {
        try {
            return json instanceof String ? JSON.fromJson((String) json) : json;
        } catch (IOException e) {
            throw new IllegalArgumentException("not JSON: " + json, e);
        }
    }

    private static String error(String message) {
        final Map<String, Object> error = new LinkedHashMap<>();
        error.put("success", false);
        error.put("errorMessage", message);
        return JSON.toJson(error);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on its own: java ... sdkserver.SdkServer [port] — prints its URL. */
    public static void main(String[] args) throws IOException {
        final SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
