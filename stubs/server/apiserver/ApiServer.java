// Stand-in for the maker's API server (its real address and code are not known): a small HTTP
// server on this machine only (127.0.0.1:8089 and [::1]:8089, the app's api_base_url and
// api_ipv6_url settings), answering the calls of app/api/ApiService and IpDetectService from its
// input: the caller's own address, geo data from geoip.json beside this file, a plain map image,
// users kept in memory, DNS-test hits counted from the requests it received.
// JSON answers come in the envelope {success, data, error} that ApiClients unwraps.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ApiServer {
    public static final int PORT = 8089;
    // JVM-wide state in the system properties: tests run in several Robolectric class loaders,
    // each with its own copy of this class, but there is one port and one lock per JVM.
    private static final String LOCK_KEY = "apiserver.lock";
    private static final String SERVERS_KEY = "apiserver.servers";

    private final List<JsonObject> ranges = new ArrayList<>();
    private final List<String> hosts = new ArrayList<>();
    // users by uid, uid by access token
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    // DNS test: token by test id, hits per resolver by token
    private final Map<String, String> dnsTokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> dnsHits = new ConcurrentHashMap<>();

    /**
     * Starts the server once per JVM. Waits for the lock file first, so test runs of several
     * checkouts on this machine take the port one after the other.
     */
    public static synchronized void start() {
        Map<Object, Object> props = System.getProperties();
        if (props.get(SERVERS_KEY) != null) {
            return;
        }
        try {
            if (props.get(LOCK_KEY) == null) {
                FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "myip-api-stand-in.lock"),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                FileLock lock = channel.lock();
                props.put(LOCK_KEY, lock);
            }
            System.setProperty("java.awt.headless", "true");
            ApiServer api = new ApiServer();
            List<HttpServer> servers = new ArrayList<>();
            for (String host : new String[]{"127.0.0.1", "::1"}) {
                HttpServer server;
                try {
                    server = bind(host);
                } catch (IOException e) {
                    if (host.equals("::1")) {
                        // a machine without IPv6 loopback: IPv6 detection simply fails
                        continue;
                    }
                    throw e;
                }
                server.createContext("/", api::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "api-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                // started from a daemon thread, whose daemon flag its dispatcher thread inherits:
                // the server never keeps the JVM alive
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                servers.add(server);
                api.hosts.add(host.contains(":") ? "[" + host + "]" : host);
            }
            props.put(SERVERS_KEY, servers);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    // The run that held the lock before may still be closing its port: IPv4 is tried again for
    // a while (a machine without IPv6 loopback fails on ::1 at once).
    private static HttpServer bind(String host) throws IOException, InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), PORT), 0);
            } catch (BindException e) {
                if (host.contains(":") || System.nanoTime() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Stops the server (the lock stays held); start() starts a fresh one with no users. */
    public static synchronized void stop() {
        List<?> servers = (List<?>) System.getProperties().remove(SERVERS_KEY);
        if (servers != null) {
            for (Object server : servers) {
                ((HttpServer) server).stop(0);
            }
        }
    }

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("geoip.json")) {
            for (JsonElement range : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                ranges.add(range.getAsJsonObject());
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            if (path.equals("/v1/ip") && method.equals("GET")) {
                JsonObject ip = new JsonObject();
                ip.addProperty("version", caller instanceof Inet4Address ? 4 : 6);
                ip.addProperty("ip", text(caller));
                ok(exchange, ip);
            } else if (path.equals("/v1/geoip") && method.equals("GET")) {
                geoIp(exchange, query.getOrDefault("ips", ""));
            } else if (path.equals("/v1/geoip/map") && method.equals("GET")) {
                map(exchange, query);
            } else if (path.startsWith("/v1/user/") && method.equals("POST")) {
                user(exchange, path.substring("/v1/user/".length()), body(exchange));
            } else if (path.equals("/v1/user/profile") && method.equals("GET")) {
                String uid = tokens.get(bearer(exchange));
                JsonObject user = uid == null ? null : users.get(uid);
                if (user == null) {
                    error(exchange, 404, 4040, "user not found");
                } else {
                    ok(exchange, user);
                }
            } else if (path.startsWith("/v1/dnstest/")) {
                dnsTest(exchange, path.substring("/v1/dnstest/".length()), method, caller);
            } else {
                error(exchange, 404, 404, "no such call: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 400, 400, String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    // GeoIP: each term (an address or a host name, resolved here) found in a range of geoip.json
    // gives an item {ip: the term as asked, data: the facts as a JSON text}; others are absent.
    private void geoIp(HttpExchange exchange, String ips) throws IOException {
        JsonArray items = new JsonArray();
        for (String term : ips.split(",")) {
            term = term.trim();
            if (term.isEmpty()) {
                continue;
            }
            InetAddress address;
            try {
                address = InetAddress.getByName(term);
            } catch (IOException e) {
                continue;
            }
            JsonObject range = find(address);
            if (range == null) {
                continue;
            }
            JsonObject data = range.deepCopy();
            data.remove("range");
            data.addProperty("ip", text(address));
            JsonObject item = new JsonObject();
            item.addProperty("ip", term);
            item.addProperty("data", data.toString());
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("extra", "");
        list.addProperty("total", items.size());
        list.add("items", items);
        ok(exchange, list);
    }

    private JsonObject find(InetAddress address) {
        byte[] bytes = address.getAddress();
        for (JsonObject range : ranges) {
            String[] cidr = range.get("range").getAsString().split("/");
            byte[] net;
            try {
                net = InetAddress.getByName(cidr[0]).getAddress();
            } catch (IOException e) {
                continue;
            }
            int bits = Integer.parseInt(cidr[1]);
            if (net.length != bytes.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < bits && match; i++) {
                int mask = 0x80 >> (i % 8);
                match = (net[i / 8] & mask) == (bytes[i / 8] & mask);
            }
            if (match) {
                return range;
            }
        }
        return null;
    }

    // A plain map: sea-coloured image of the asked size with a marker in its middle
    private void map(HttpExchange exchange, Map<String, String> query) throws IOException {
        Double.parseDouble(query.get("lat"));
        Double.parseDouble(query.get("lon"));
        int width = Integer.parseInt(query.get("width"));
        int height = Integer.parseInt(query.get("height"));
        if (width < 1 || height < 1 || width > 2048 || height > 2048) {
            throw new IllegalArgumentException("bad size " + width + "x" + height);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xAAD3DF));
        g.fillRect(0, 0, width, height);
        int r = Math.max(2, Math.min(width, height) / 16);
        g.setColor(new Color(0xD32F2F));
        g.fillOval(width / 2 - r, height / 2 - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // Users: register, token (refresh), delete. The Firebase ID token of the app's Firebase Auth
    // stand-in is "local." + base64url of its claims, which carry the uid as user_id.
    private void user(HttpExchange exchange, String call, JsonObject body) throws IOException {
        switch (call) {
            case "register": {
                String uid = uidOf(body.get("idToken").getAsString());
                JsonObject payload = JsonParser.parseString(body.get("payload").getAsString()).getAsJsonObject();
                if (uid == null || !uid.equals(payload.get("uid").getAsString())) {
                    error(exchange, 400, 400, "the ID token does not belong to the payload's user");
                    return;
                }
                if (!body.has("integrityToken") || body.get("integrityToken").getAsString().isEmpty()) {
                    error(exchange, 403, 4900, "app integrity check failed");
                    return;
                }
                JsonObject user = users.computeIfAbsent(uid, k -> {
                    JsonObject u = new JsonObject();
                    u.addProperty("id", UUID.randomUUID().toString());
                    u.addProperty("uid", k);
                    u.addProperty("createdAt", System.currentTimeMillis());
                    return u;
                });
                user.add("payload", payload);
                user.addProperty("deviceInfo", body.get("deviceInfo").getAsString());
                JsonObject created = new JsonObject();
                created.addProperty("id", user.get("id").getAsString());
                created.addProperty("accessToken", newToken(uid));
                ok(exchange, created);
                return;
            }
            case "token": {
                String uid = uidOf(body.get("token").getAsString());
                if (uid == null || !users.containsKey(uid)) {
                    error(exchange, 404, 4040, "user not found");
                    return;
                }
                JsonObject token = new JsonObject();
                token.addProperty("token", newToken(uid));
                ok(exchange, token);
                return;
            }
            case "delete": {
                String uid = tokens.get(bearer(exchange));
                JsonObject payload = JsonParser.parseString(body.get("payload").getAsString()).getAsJsonObject();
                if (uid == null || !uid.equals(payload.get("uid").getAsString()) || users.remove(uid) == null) {
                    error(exchange, 404, 4040, "user not found");
                    return;
                }
                tokens.values().removeIf(uid::equals);
                ok(exchange, new JsonObject());
                return;
            }
            default:
                error(exchange, 404, 404, "no such call: " + call);
        }
    }

    private String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private static String uidOf(String idToken) {
        if (idToken == null || !idToken.startsWith("local.")) {
            return null;
        }
        try {
            String claims = new String(Base64.getUrlDecoder().decode(idToken.substring(6)), StandardCharsets.UTF_8);
            return JsonParser.parseString(claims).getAsJsonObject().get("user_id").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // DNS test: token -> session -> hosts; each request to a host is counted for its token under
    // the address that sent it; the result URL answers those counts.
    private void dnsTest(HttpExchange exchange, String call, String method, InetAddress caller) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1/dnstest/";
        if (call.equals("token") && method.equals("GET")) {
            String id = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString().replace("-", "");
            dnsTokens.put(id, token);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("token", token);
            answer.addProperty("getEndpoint", base + "result/" + id);
            answer.addProperty("postEndpoint", base + "session/" + id);
            ok(exchange, answer);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("Dns-Test-Token");
        String[] parts = call.split("/");
        boolean known = token != null && dnsTokens.containsValue(token);
        if (parts.length == 2 && !token(parts[1]).equals(token == null ? "" : token)) {
            known = false;
        }
        if (!known) {
            send(exchange, 401, "text/plain", "unknown dns-test token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (parts[0].equals("session") && method.equals("POST")) {
            dnsHits.putIfAbsent(token, new LinkedHashMap<>());
            JsonObject session = new JsonObject();
            session.addProperty("sessionId", parts[1]);
            ok(exchange, session);
        } else if (parts[0].equals("hosts") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (String host : hosts) {
                JsonObject endpoint = new JsonObject();
                endpoint.addProperty("endpoint", "http://" + host + ":" + PORT + "/v1/dnstest/hit");
                list.add(endpoint);
            }
            ok(exchange, list);
        } else if (parts[0].equals("hit") && method.equals("GET")) {
            Map<String, Integer> hits = dnsHits.get(token);
            if (hits != null) {
                synchronized (hits) {
                    hits.merge(text(caller), 1, Integer::sum);
                }
            }
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (parts[0].equals("result") && method.equals("GET")) {
            JsonObject counts = new JsonObject();
            Map<String, Integer> hits = dnsHits.getOrDefault(token, new HashMap<>());
            synchronized (hits) {
                hits.forEach(counts::addProperty);
            }
            JsonObject result = new JsonObject();
            result.add("map", counts);
            ok(exchange, result);
        } else {
            error(exchange, 404, 404, "no such call: " + call);
        }
    }

    private String token(String id) {
        return dnsTokens.getOrDefault(id, "");
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // An address as text, IPv6 in its short form (longest run of zero groups as "::")
    static String text(InetAddress address) {
        if (address instanceof Inet4Address) {
            return address.getHostAddress();
        }
        byte[] b = address.getAddress();
        int[] groups = new int[8];
        int bestStart = -1, bestLen = 1;
        for (int i = 0, start = -1; i < 8; i++) {
            groups[i] = ((b[2 * i] & 0xff) << 8) | (b[2 * i + 1] & 0xff);
            start = groups[i] == 0 ? (start < 0 ? i : start) : -1;
            if (start >= 0 && i - start + 1 > bestLen) {
                bestStart = start;
                bestLen = i - start + 1;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == bestStart) {
                sb.append("::");
                i += bestLen - 1;
                continue;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':') {
                sb.append(':');
            }
            sb.append(Integer.toHexString(groups[i]));
        }
        return sb.toString();
    }

    private static void ok(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.add("data", data);
        send(exchange, 200, "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("reason", message);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.add("error", error);
        send(exchange, status, "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
