/*
 * Replacement for the shop's own server, which can't be had: a small working server on this
 * machine's loopback that answers every /ajax endpoint the app calls, in the envelope the app's
 * converter reads ({"code":1,"data":{...}} or {"code":0,"message":"..."}), serves /upload from the
 * upload folder beside it, and sends the group-buy hold messages over its websocket
 * (HoldSocket.java). Its data comes from seed.json beside it; all state is kept in memory.
 * The SMS gateway is a stand-in: a code is written to the log (and kept for tests to read).
 *
 * Start: mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=shopserver.ShopServer
 * on ports 8080 (HTTP) and 8081 (websocket); run with java, it takes other ports as arguments.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ShopServer {

    /** A refused request: its message goes back in the envelope. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    interface Route {
        JsonObject handle(Call call) throws IOException;
    }

    /** One request: its form or query parameters, its JSON body and its token's user. */
    class Call {
        final Map<String, String> params = new HashMap<>();
        String body = "";
        String token;

        String param(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new Refusal("缺少参数 " + name);
            }
            return value;
        }

        JsonObject user() {
            String userId = token == null ? null : tokens.get(token);
            if (userId == null) {
                throw new Refusal("请先登录");
            }
            return users.get(userId);
        }
    }

    private static final long SMS_VALIDITY_MS = 5 * 60 * 1000;

    private final File folder;
    private final JsonObject seed;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private HoldSocket socket;
    private int nextId = 1000;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Per telephone: the code sent last, and when it expires. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> sellings = new LinkedHashMap<>();
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();
    private final Map<String, JsonObject> groupBuys = new LinkedHashMap<>();
    private final Map<String, JsonObject> lives = new LinkedHashMap<>();
    /** Per user: cart rows, addresses, orders, feedback. */
    private final Map<String, List<JsonObject>> carts = new HashMap<>();
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    private final Map<String, List<JsonObject>> feedbacks = new HashMap<>();
    final List<JsonObject> bookings = new ArrayList<>();
    final List<String> exceptions = new ArrayList<>();

    public ShopServer(File folder) throws IOException {
        this.folder = folder;
        seed = JsonParser.parseString(new String(Files.readAllBytes(new File(folder, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.addProperty("password", hash(user.get("password").getAsString()));
            users.put(s(user, "userId"), user);
        }
        index(seed.getAsJsonArray("products"), "productId", products);
        index(seed.getAsJsonArray("sellings"), "sellingId", sellings);
        index(seed.getAsJsonArray("shops"), "companyId", shops);
        index(seed.getAsJsonArray("groupBuys"), "buyId", groupBuys);
        index(seed.getAsJsonArray("lives"), "liveId", lives);
        for (Map.Entry<String, JsonElement> placed : seed.getAsJsonObject("orders").entrySet()) {
            for (JsonElement order : placed.getValue().getAsJsonArray()) {
                orders.computeIfAbsent(placed.getKey(), k -> new ArrayList<>()).add(order.getAsJsonObject().deepCopy());
            }
        }
        for (JsonObject buy : groupBuys.values()) {
            buy.add("members", new JsonArray());
            buy.add("orders", new JsonArray());
        }
        UserRoutes.add(this);
        MarketRoutes.add(this);
        GroupBuyRoutes.add(this);
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = new ShopServer(new File("stubs/server"));
        server.start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("Shop server on http://127.0.0.1:" + server.httpPort()
                + ", websocket on ws://127.0.0.1:" + server.socketPort() + "/");
    }

    /** Starts both servers; a port of 0 takes a free one. */
    public void start(String host, int httpPort, int socketPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        socket = new HoldSocket(new InetSocketAddress(host, socketPort));
        socket.startAndWait();
    }

    public void stop() throws Exception {
        http.stop(0);
        socket.stop();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getPort();
    }

    /** The last SMS code sent to this telephone, as the gateway stand-in logged it. */
    public synchronized String smsCode(String telephone) {
        String[] sent = smsCodes.get(telephone);
        return sent == null ? null : sent[0];
    }

    /** Whether the user has a websocket open. */
    public boolean isConnected(String userId) {
        return socket.isConnected(userId);
    }

    HoldSocket holdSocket() {
        return socket;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/upload/")) {
                upload(exchange, path.substring("/upload/".length()));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call();
            call.token = exchange.getRequestHeaders().getFirst("token");
            readForm(exchange.getRequestURI().getRawQuery(), call.params);
            call.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readForm(call.body, call.params);
            }
            JsonObject envelope = new JsonObject();
            try {
                JsonObject data;
                synchronized (this) {
                    data = route.handle(call);
                }
                envelope.addProperty("code", 1);
                envelope.add("data", data);
            } catch (Refusal refusal) {
                envelope.addProperty("code", 0);
                envelope.addProperty("message", refusal.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A picture asked for in a size (name_sm.png) that isn't there is served from name.png. */
    private void upload(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(folder, "upload"), name);
        if (!file.isFile()) {
            file = new File(new File(folder, "upload"), name.replaceAll("_(sm|md|lg|lt)(\\.[^./]+)$", "$2"));
        }
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void index(JsonArray array, String key, Map<String, JsonObject> map) {
        for (JsonElement e : array) {
            map.put(s(e.getAsJsonObject(), key), e.getAsJsonObject());
        }
    }

    // ---- helpers shared by the routes

    static String s(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static BigDecimal n(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add((String) pairs[i], (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty((String) pairs[i], (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty((String) pairs[i], (Boolean) value);
            } else {
                object.addProperty((String) pairs[i], value == null ? "" : value.toString());
            }
        }
        return object;
    }

    static JsonArray array(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    static <T> List<T> filter(Iterable<T> items, Predicate<T> test) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** All the items as one page, the form every list page takes. */
    static JsonObject page(List<JsonObject> items) {
        return obj("content", array(items), "number", 0, "size", items.size(), "totalPages", 1,
                "totalElements", items.size(), "first", true, "last", true);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonObject seed() {
        return seed;
    }

    /** Sends a random six-digit code, valid for five minutes, through the gateway stand-in. */
    void sendSmsCode(String telephone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(telephone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALIDITY_MS)});
        System.out.println("SMS to " + telephone + ": 验证码 " + code);
    }

    /** Refuses unless this is the telephone's code and it hasn't expired; a code works once. */
    void checkSmsCode(String telephone, String code) {
        String[] sent = smsCodes.get(telephone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new Refusal("验证码错误或已过期");
        }
        smsCodes.remove(telephone);
    }

    JsonObject userRef(String userId) {
        JsonObject user = users.get(userId);
        return user == null ? obj("userId", userId, "username", "", "realName", "")
                : obj("userId", userId, "username", s(user, "username"), "realName", s(user, "realName"));
    }

    Map<String, JsonObject> products() {
        return products;
    }

    Map<String, JsonObject> sellings() {
        return sellings;
    }

    Map<String, JsonObject> shops() {
        return shops;
    }

    Map<String, JsonObject> groupBuys() {
        return groupBuys;
    }

    Map<String, JsonObject> lives() {
        return lives;
    }

    List<JsonObject> listOf(Map<String, List<JsonObject>> map, JsonObject user) {
        return map.computeIfAbsent(s(user, "userId"), k -> new ArrayList<>());
    }

    List<JsonObject> cart(JsonObject user) {
        return listOf(carts, user);
    }

    List<JsonObject> addresses(JsonObject user) {
        return listOf(addresses, user);
    }

    List<JsonObject> orders(JsonObject user) {
        return listOf(orders, user);
    }

    List<JsonObject> feedback(JsonObject user) {
        return listOf(feedbacks, user);
    }
}
