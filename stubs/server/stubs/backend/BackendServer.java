/*
 * A stand-in for the notes app's own backend, for tests and tries: an in-memory HTTP server on 127.0.0.1 (a free port
 * unless one is given) that answers the requests of the app's client (core/networking/ApiClient, whose paths it
 * serves). It keeps users with their passwords, sessions (access and refresh tokens, device ids, push tokens),
 * access codes (each user's referral code lets limited others sign up), PINs it "mails" (kept in its outbox), the
 * synced rows of each account (tags, board lists, checklists and items, notes, reminders, templates, repeating tasks)
 * with their server ids and synced_at times, the pushes it "sends" to a user's other devices when rows change, and
 * Play orders with the entitlement they give. Start it with BackendServer.start(), point the app at baseUrl() (the
 * system property reflog.api.url), stop it with stop(); main() runs it on its own.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final long ACCESS_TOKEN_MS = 60 * 60 * 1000L;
    private static final int INVITES_PER_USER = 5;
    private static final int PIN_ATTEMPTS = 3;
    private static final int PASSWORD = 1, EMAIL_PIN = 2;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Invite> accessCodes = new HashMap<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final Map<String, Pin> verified = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final List<String[]> pushes = new ArrayList<>();
    private final Map<String, String> purchaseOwners = new HashMap<>();
    private long clockOffset;
    private double lastSyncedAt;
    private int nextServerId = 1;
    private int nextUserId = 1;

    private static final class User {
        String id, email, password, referral;
        final Map<String, Table> tables = new HashMap<>();
        final Map<String, JsonObject> purchases = new LinkedHashMap<>();
        final Map<String, JsonObject> subs = new LinkedHashMap<>();

        Table table(String name) {
            return tables.computeIfAbsent(name, k -> new Table());
        }
    }

    /** A signed-in device: its tokens, and the push token it registered. */
    private static final class Session {
        String email, deviceId, access, refresh, fcmId, langCode;
        long accessExpiry;
    }

    private static final class Invite {
        String owner;
        int limit, used;
        boolean blocked;
    }

    /** A PIN mailed to email; verified, its token allows purpose (a new password, the account's deletion). */
    private static final class Pin {
        String email, pin, purpose;
        int attempts;
    }

    private static final class Table {
        final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        final Map<Integer, JsonObject> links = new HashMap<>();
        final Map<String, Integer> byClientId = new HashMap<>();
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer(0);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            server.addAccessCode(args[i], 100);
        }
        System.out.println("backend at " + server.baseUrl() + " (set reflog.api.url to it)");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // What the people running the server do (tests and tries call these directly).

    /** An access code that lets limit people sign up (invites given out by hand). */
    public synchronized void addAccessCode(String code, int limit) {
        Invite invite = new Invite();
        invite.limit = limit;
        accessCodes.put(code, invite);
    }

    /** The mails sent to email, oldest first. */
    public synchronized List<String> mails(String email) {
        return new ArrayList<>(outbox.getOrDefault(email.toLowerCase(), new ArrayList<>()));
    }

    /** The PIN of the last PIN mail to email, or null. */
    public synchronized String lastPin(String email) {
        List<String> mails = mails(email);
        for (int i = mails.size() - 1; i >= 0; i--) {
            java.util.regex.Matcher m = Pattern.compile("PIN is (\\d+)").matcher(mails.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /** The data of each push sent to the device with this push token, oldest first. */
    public synchronized List<String> pushesTo(String fcmId) {
        List<String> sent = new ArrayList<>();
        for (String[] push : pushes) {
            if (push[0].equals(fcmId)) {
                sent.add(push[1]);
            }
        }
        return sent;
    }

    /** The push token the device registered, or null. */
    public synchronized String pushToken(String email, String deviceId) {
        for (Session s : sessions.values()) {
            if (s.email.equals(email.toLowerCase()) && deviceId.equals(s.deviceId) && s.fcmId != null) {
                return s.fcmId;
            }
        }
        return null;
    }

    /** Moves the server's clock on (access tokens expire with it). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** A stored row of the account, by the id its device gave it; null if there is none. */
    public synchronized JsonObject row(String email, String table, String id) {
        User user = users.get(email.toLowerCase());
        Integer serverId = user == null ? null : user.table(table).byClientId.get(id);
        return serverId == null ? null : user.table(table).rows.get(serverId).deepCopy();
    }

    /** The links a stored row was pushed with (tag_ids, checklist_id, board_list...); null if there is no row. */
    public synchronized JsonObject links(String email, String table, String id) {
        User user = users.get(email.toLowerCase());
        Integer serverId = user == null ? null : user.table(table).byClientId.get(id);
        return serverId == null ? null : user.table(table).links.get(serverId).deepCopy();
    }

    // HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement body;
        try {
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            body = route(exchange, in);
        } catch (Failure f) {
            code = f.code;
            body = error(f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            body = error("Bad request: " + e.getMessage());
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", message);
        return error;
    }

    private JsonElement route(HttpExchange exchange, JsonObject in) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        bearer = bearer != null && bearer.startsWith("Bearer ") ? bearer.substring(7) : null;
        switch (method + " " + path) {
            case "GET /user/access-code": return checkAccessCode(param(query, "code"));
            case "POST /user/register": return register(in);
            case "POST /user/login": return login(in);
            case "POST /user/token": return refresh(bearer);
            case "POST /user/password/reset": return resetPassword(in);
            case "POST /user/pin": return verifyPin(in);
            case "POST /user/password": return createPassword(in, bearer);
            default: break;
        }
        Session session = session(bearer);
        User user = users.get(session.email);
        switch (method + " " + path) {
            case "POST /user/logout": sessions.remove(session.access); return success();
            case "GET /user/profile": return profile(user);
            case "GET /user/config": return config(user);
            case "POST /user/verify": return mailPin(user.email, "verify");
            case "POST /user/delete": return delete(user, in);
            case "POST /device": return device(session, in);
            case "POST /orders": return orders(user, in);
            case "GET /polling": return polling(user, Double.parseDouble(param(query, "since") == null ? "0" : param(query, "since")));
            case "POST /tags": return pushTags(user, session, in);
            case "POST /board-lists": return pushRows(user, session, in, "board_lists", "board_list", "board_list", false);
            case "POST /checklists": return pushChecklists(user, session, in);
            case "POST /notes": return pushRows(user, session, in, "notes", "note", "note", true);
            case "POST /reminders": return pushRows(user, session, in, "reminders", "reminder", "reminder", false);
            case "POST /templates": return pushRows(user, session, in, "templates", "template", "template", false);
            case "POST /repeating-tasks": return pushRepeatingTask(user, session, in);
            case "POST /notes/fetch": return fetchNotes(user, ids(in, "note_ids"));
            case "POST /board-lists/fetch": return fetchBoardLists(user, ids(in, "board_list_ids"));
            case "POST /reminders/fetch": return fetch(user, ids(in, "reminder_ids"), "reminders", "reminder", "reminder");
            case "POST /templates/fetch": return fetch(user, ids(in, "template_ids"), "templates", "template", "template");
            case "POST /repeating-tasks/fetch": return fetch(user, ids(in, "repeating_task_ids"), "repeating_tasks", "repeating_task", "repeating_task");
            default: throw new Failure(404, "No such endpoint: " + method + " " + path);
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) {
                return java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String string(JsonObject in, String name) {
        JsonElement value = in.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static JsonObject success() {
        JsonObject out = new JsonObject();
        out.addProperty("success", 1);
        return out;
    }

    // Accounts

    private JsonObject checkAccessCode(String code) {
        Invite invite = code == null ? null : accessCodes.get(code.trim());
        if (invite == null || invite.blocked || invite.used >= invite.limit) {
            throw new Failure(404, "This access code is not valid");
        }
        JsonObject out = success();
        out.addProperty("message", "Access code accepted");
        return out;
    }

    private JsonObject register(JsonObject in) {
        String email = string(in, "email");
        String password = string(in, "password");
        String oauth = string(in, "token");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new Failure(400, "Enter a valid e-mail address");
        }
        email = email.toLowerCase();
        if (users.containsKey(email)) {
            throw new Failure(409, "An account with this e-mail already exists. Log in instead.");
        }
        if (oauth == null && (password == null || password.length() < 8)) {
            throw new Failure(400, "The password needs at least 8 characters");
        }
        String code = string(in, "referral_code");
        checkAccessCode(code);
        accessCodes.get(code.trim()).used++;
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.email = email;
        user.password = oauth == null ? password : null;
        user.referral = "R" + token().substring(0, 7).toUpperCase();
        Invite invite = new Invite();
        invite.owner = email;
        invite.limit = INVITES_PER_USER;
        accessCodes.put(user.referral, invite);
        users.put(email, user);
        return signedIn(user, in, true, "Welcome!");
    }

    private JsonObject login(JsonObject in) {
        String email = string(in, "email");
        User user = email == null ? null : users.get(email.toLowerCase());
        if (string(in, "token") != null) {
            if (user == null) {
                throw new Failure(404, "No account uses this Google account. Sign up first.");
            }
        } else if (user == null || user.password == null || !user.password.equals(string(in, "password"))) {
            throw new Failure(401, "Wrong e-mail or password");
        }
        return signedIn(user, in, false, "Welcome back!");
    }

    private JsonObject signedIn(User user, JsonObject in, boolean newUser, String message) {
        Session session = new Session();
        session.email = user.email;
        session.deviceId = string(in, "device_id");
        session.fcmId = string(in, "fcm_id");
        session.langCode = string(in, "lang_code");
        session.refresh = token();
        newAccessToken(session);
        JsonObject registered = new JsonObject();
        registered.addProperty("id", user.id);
        registered.addProperty("email", user.email);
        JsonObject out = new JsonObject();
        out.add("user", registered);
        out.addProperty("message", message);
        out.addProperty("access_token", session.access);
        out.addProperty("access_token_expiry", Instant.ofEpochMilli(session.accessExpiry).toString());
        out.addProperty("refresh_token", session.refresh);
        out.addProperty("new_user", newUser ? 1 : 0);
        out.add("entitlement", entitlement(user));
        return out;
    }

    private void newAccessToken(Session session) {
        if (session.access != null) {
            sessions.remove(session.access);
        }
        session.access = token();
        session.accessExpiry = now() + ACCESS_TOKEN_MS;
        sessions.put(session.access, session);
    }

    private Session session(String accessToken) {
        Session session = accessToken == null ? null : sessions.get(accessToken);
        if (session == null || session.accessExpiry < now() || !users.containsKey(session.email)) {
            throw new Failure(401, "Your session has expired");
        }
        return session;
    }

    private JsonObject refresh(String refreshToken) {
        for (Session session : sessions.values()) {
            if (session.refresh.equals(refreshToken) && users.containsKey(session.email)) {
                newAccessToken(session);
                JsonObject out = new JsonObject();
                out.addProperty("access_token", session.access);
                return out;
            }
        }
        throw new Failure(401, "You were signed out. Sign in again.");
    }

    private JsonObject entitlement(User user) {
        JsonArray skus = new JsonArray();
        for (JsonObject order : user.purchases.values()) {
            if (order.get("entitled").getAsInt() == 1) {
                skus.add(order.get("sku").getAsString());
            }
        }
        for (JsonObject order : user.subs.values()) {
            if (order.get("entitled").getAsInt() == 1) {
                skus.add(order.get("sku").getAsString());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("premium", skus.size() > 0 ? 1 : 0);
        out.add("skus", skus);
        return out;
    }

    private JsonObject profile(User user) {
        Invite invite = accessCodes.get(user.referral);
        JsonObject referral = new JsonObject();
        referral.addProperty("code", user.referral);
        referral.addProperty("blocked", invite.blocked ? 1 : 0);
        referral.addProperty("used_count", invite.used);
        referral.addProperty("limit", invite.limit);
        JsonObject out = new JsonObject();
        out.add("referral_code", referral);
        out.addProperty("email", user.email);
        out.addProperty("verification_method", (user.password != null ? PASSWORD : 0) | EMAIL_PIN);
        out.add("entitlement", entitlement(user));
        return out;
    }

    private JsonObject config(User user) {
        JsonObject out = new JsonObject();
        out.add("entitlement", entitlement(user));
        return out;
    }

    private JsonObject device(Session session, JsonObject in) {
        session.fcmId = string(in, "fcm_id");
        session.langCode = string(in, "lang_code");
        return success();
    }

    // PINs and passwords

    private JsonObject resetPassword(JsonObject in) {
        String email = string(in, "email");
        if (email == null || !users.containsKey(email.toLowerCase())) {
            throw new Failure(404, "No account uses this e-mail");
        }
        return mailPin(email.toLowerCase(), "reset");
    }

    private JsonObject mailPin(String email, String purpose) {
        Pin pin = new Pin();
        pin.email = email;
        pin.purpose = purpose;
        pin.pin = String.format("%06d", random.nextInt(1_000_000));
        String token = token();
        pins.put(token, pin);
        String mail = "Your PIN is " + pin.pin;
        outbox.computeIfAbsent(email, k -> new ArrayList<>()).add(mail);
        System.out.println("[backend] mail to " + email + ": " + mail);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("message", "We sent a PIN to " + email);
        return out;
    }

    private JsonObject verifyPin(JsonObject in) {
        String token = string(in, "token");
        Pin pin = token == null ? null : pins.get(token);
        if (pin == null) {
            throw new Failure(410, "This PIN has expired. Ask for a new one.");
        }
        if (!pin.pin.equals(string(in, "pin"))) {
            if (++pin.attempts >= PIN_ATTEMPTS) {
                pins.remove(token);
            }
            throw new Failure(400, "Wrong PIN");
        }
        pins.remove(token);
        String verifiedToken = token();
        verified.put(verifiedToken, pin);
        JsonObject out = new JsonObject();
        out.addProperty("token", verifiedToken);
        out.addProperty("message", "PIN verified");
        return out;
    }

    private JsonObject createPassword(JsonObject in, String bearer) {
        String token = string(in, "token");
        User user;
        if (token != null) {
            Pin pin = verified.get(token);
            if (pin == null) {
                throw new Failure(410, "This link has expired. Ask for a new PIN.");
            }
            user = users.get(pin.email);
        } else {
            user = users.get(session(bearer).email);
            if (user.password != null && !user.password.equals(string(in, "current_password"))) {
                throw new Failure(403, "The current password is wrong");
            }
        }
        String password = string(in, "password");
        if (user == null || password == null || password.length() < 8) {
            throw new Failure(400, "The password needs at least 8 characters");
        }
        if (token != null) {
            verified.remove(token);
        }
        user.password = password;
        if (in.has("logout_devices") && in.get("logout_devices").getAsInt() == 1) {
            String deviceId = string(in, "device_id");
            sessions.values().removeIf(s -> s.email.equals(user.email) && !java.util.Objects.equals(s.deviceId, deviceId));
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "Your password was saved");
        return out;
    }

    private JsonObject delete(User user, JsonObject in) {
        String token = string(in, "token");
        Pin pin = token == null ? null : verified.get(token);
        boolean allowed = pin != null ? pin.email.equals(user.email)
                : user.password != null && user.password.equals(string(in, "password"));
        if (!allowed) {
            throw new Failure(403, "The password is wrong");
        }
        if (token != null) {
            verified.remove(token);
        }
        users.remove(user.email);
        sessions.values().removeIf(s -> s.email.equals(user.email));
        accessCodes.remove(user.referral);
        purchaseOwners.values().removeIf(owner -> owner.equals(user.email));
        return success();
    }

    // Orders

    private JsonObject orders(User user, JsonObject in) {
        JsonArray purchases = new JsonArray();
        JsonArray subs = new JsonArray();
        for (String kind : new String[] {"purchases", "subs"}) {
            JsonElement list = in.get(kind);
            if (list == null || list.isJsonNull()) {
                continue;
            }
            for (JsonElement element : list.getAsJsonArray()) {
                String sku = element.getAsJsonObject().get("sku").getAsString();
                String token = element.getAsJsonObject().get("token").getAsString();
                String owner = purchaseOwners.putIfAbsent(token, user.email);
                boolean mine = owner == null || owner.equals(user.email);
                Map<String, JsonObject> orders = kind.equals("subs") ? user.subs : user.purchases;
                JsonObject order = orders.get(token);
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("token", token);
                    order.addProperty("sku", sku);
                    String orderId = "GPA." + UUID.randomUUID().toString().substring(0, 13);
                    if (kind.equals("subs")) {
                        order.addProperty("original_order_id", orderId);
                        order.addProperty("current_order_id", orderId);
                    } else {
                        order.addProperty("order_id", orderId);
                        order.addProperty("purchase_state", 0);
                    }
                    order.addProperty("entitled", mine ? 1 : 0);
                    orders.put(token, order);
                }
                (kind.equals("subs") ? subs : purchases).add(order);
            }
        }
        JsonObject out = new JsonObject();
        out.add("subs", subs);
        out.add("purchases", purchases);
        out.add("entitlement", entitlement(user));
        return out;
    }

    // Sync

    private double nextSyncedAt() {
        lastSyncedAt = Math.max(lastSyncedAt + 0.001, (double) now());
        return lastSyncedAt;
    }

    /** Stores the row under its device id; a new row gets a server id. Every write gets a new synced_at. */
    private JsonObject store(User user, String table, JsonObject row, JsonObject links) {
        Table t = user.table(table);
        String id = row.get("id").getAsString();
        Integer serverId = t.byClientId.get(id);
        if (serverId == null) {
            serverId = nextServerId++;
            t.byClientId.put(id, serverId);
        }
        JsonObject stored = row.deepCopy();
        stored.addProperty("server_id", serverId);
        stored.addProperty("synced_at", nextSyncedAt());
        t.rows.put(serverId, stored);
        t.links.put(serverId, links);
        return stored;
    }

    private static JsonObject ack(JsonObject stored, String... extra) {
        JsonObject ack = new JsonObject();
        for (String key : new String[] {"id", "server_id", "updated_at", "synced_at"}) {
            ack.add(key, stored.get(key));
        }
        for (String key : extra) {
            ack.add(key, stored.has(key) ? stored.get(key) : JsonNull.INSTANCE);
        }
        return ack;
    }

    private static JsonObject updateError(String id, String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("id", id);
        error.addProperty("error", message);
        error.addProperty("type", type);
        return error;
    }

    /** The server ids in ids that name rows of table; the others go to errors. */
    private JsonArray known(User user, String table, JsonElement ids, String rowId, String type, JsonArray errors) {
        JsonArray out = new JsonArray();
        if (ids == null || ids.isJsonNull()) {
            return out;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (user.table(table).rows.containsKey(id.getAsInt())) {
                out.add(id);
            } else {
                errors.add(updateError(rowId, type, "unknown " + table + " " + id));
            }
        }
        return out;
    }

    /** Tells the user's other devices that rows changed. */
    private void notifyOthers(User user, Session from) {
        for (Session s : sessions.values()) {
            if (s.email.equals(user.email) && s.fcmId != null && !s.fcmId.equals(from.fcmId)) {
                pushes.add(new String[] {s.fcmId, "{\"type\":\"SYNC_TRIGGER\"}"});
            }
        }
    }

    private JsonObject pushTags(User user, Session session, JsonObject in) {
        JsonArray tags = new JsonArray();
        for (JsonElement tag : in.getAsJsonArray("tags")) {
            tags.add(store(user, "tag", tag.getAsJsonObject(), new JsonObject()));
        }
        notifyOthers(user, session);
        JsonObject out = new JsonObject();
        out.add("tags", tags);
        out.add("errors", new JsonArray());
        return out;
    }

    /**
     * Notes, board lists, reminders and templates: each item is the row under its key (note, board_list...) with its
     * links (tag_ids, checklist_id, board_list, reminders), which must name rows the account has.
     */
    private JsonObject pushRows(User user, Session session, JsonObject in, String listKey, String rowKey, String table,
            boolean withDeleted) {
        JsonArray acks = new JsonArray();
        JsonArray errors = new JsonArray();
        for (JsonElement element : in.getAsJsonArray(listKey)) {
            JsonObject item = element.getAsJsonObject();
            JsonObject row = item.getAsJsonObject(rowKey);
            String id = row.get("id").getAsString();
            JsonObject links = new JsonObject();
            if (!table.equals("board_list")) {
                links(user, item, id, table, links, errors);
            }
            JsonObject stored = store(user, table, row, links);
            acks.add(withDeleted ? ack(stored, "is_deleted") : ack(stored));
        }
        notifyOthers(user, session);
        JsonObject out = new JsonObject();
        out.add(listKey, acks);
        out.add("errors", errors);
        return out;
    }

    /** The links of a pushed row: tags, checklist, board list (each must be the account's) and reminders. */
    private void links(User user, JsonObject item, String id, String table, JsonObject links, JsonArray errors) {
        links.add("tag_ids", known(user, "tag", item.get("tag_ids"), id, table, errors));
        JsonArray checklist = new JsonArray();
        if (item.has("checklist_id") && !item.get("checklist_id").isJsonNull()) {
            checklist.add(item.get("checklist_id"));
        }
        JsonArray checklistIds = known(user, "checklist", checklist, id, table, errors);
        links.add("checklist_id", checklistIds.size() > 0 ? checklistIds.get(0) : JsonNull.INSTANCE);
        JsonElement list = item.get("board_list");
        if (list != null && !list.isJsonNull()) {
            JsonArray listId = new JsonArray();
            listId.add(list.getAsJsonObject().get("list_id"));
            links.add("board_list", known(user, "board_list", listId, id, table, errors).size() > 0 ? list : JsonNull.INSTANCE);
        }
        JsonElement reminders = item.get("reminders");
        if (reminders != null && !reminders.isJsonNull()) {
            JsonArray stored = new JsonArray();
            for (JsonElement reminder : reminders.getAsJsonArray()) {
                JsonObject r = reminder.getAsJsonObject().deepCopy();
                r.addProperty("id", nextServerId++);
                stored.add(r);
            }
            links.add("reminders", stored);
        }
    }

    private JsonObject pushChecklists(User user, Session session, JsonObject in) {
        JsonArray out = new JsonArray();
        for (JsonElement element : in.getAsJsonArray("checklists")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject checklist = store(user, "checklist", item.getAsJsonObject("checklist"), new JsonObject());
            JsonArray items = new JsonArray();
            for (JsonElement child : item.getAsJsonArray("items")) {
                JsonObject stored = store(user, "checklist_item", child.getAsJsonObject(), new JsonObject());
                JsonObject ack = ack(stored, "checklist_id");
                ack.add("checklist_server_id", checklist.get("server_id"));
                items.add(ack);
            }
            JsonObject pushed = new JsonObject();
            pushed.add("checklist", ack(checklist));
            pushed.add("items", items);
            out.add(pushed);
        }
        notifyOthers(user, session);
        JsonObject result = new JsonObject();
        result.add("checklists", out);
        result.add("errors", new JsonArray());
        return result;
    }

    private JsonObject pushRepeatingTask(User user, Session session, JsonObject in) {
        JsonObject task = in.getAsJsonObject("repeating_task");
        JsonArray errors = new JsonArray();
        String id = task.get("id").getAsString();
        JsonObject links = new JsonObject();
        links.add("tag_ids", known(user, "tag", in.get("tag_ids"), id, "repeating_task", errors));
        links.add("checklist_id", in.get("checklist_id"));
        links.add("reminder_pattern", in.get("reminder_pattern"));
        links.add("board_list", in.get("board_list"));
        JsonObject stored = store(user, "repeating_task", task, links);
        notifyOthers(user, session);
        int serverId = stored.get("server_id").getAsInt();
        JsonObject out = new JsonObject();
        out.add("repeating_task", withLinks(user, "repeating_task", "repeating_task", serverId));
        out.add("created_instances", new JsonArray());
        out.add("deleted_instance_ids", new JsonArray());
        out.add("tags", rowsNamed(user, "tag", links.getAsJsonArray("tag_ids")));
        out.add("board_lists", new JsonArray());
        return out;
    }

    private JsonObject polling(User user, double since) {
        JsonArray notes = new JsonArray();
        for (JsonObject note : user.table("note").rows.values()) {
            if (note.get("synced_at").getAsDouble() > since) {
                JsonObject polled = new JsonObject();
                polled.add("server_id", note.get("server_id"));
                polled.add("synced_at", note.get("synced_at"));
                polled.add("is_deleted", note.has("is_deleted") ? note.get("is_deleted") : new JsonPrimitive(0));
                notes.add(polled);
            }
        }
        JsonObject out = new JsonObject();
        out.add("notes", notes);
        return out;
    }

    /** The ids of a fetch: the server ids asked, or null for every row. */
    private static List<Integer> ids(JsonObject in, String key) {
        JsonElement ids = in.get(key);
        if (ids == null || ids.isJsonNull()) {
            return null;
        }
        List<Integer> out = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            out.add(id.getAsInt());
        }
        return out;
    }

    private JsonArray rowsNamed(User user, String table, JsonArray serverIds) {
        JsonArray out = new JsonArray();
        for (JsonElement id : serverIds) {
            JsonObject row = user.table(table).rows.get(id.getAsInt());
            if (row != null) {
                out.add(row);
            }
        }
        return out;
    }

    private JsonElement checklistModel(User user, JsonElement serverId) {
        if (serverId == null || serverId.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        JsonObject checklist = user.table("checklist").rows.get(serverId.getAsInt());
        if (checklist == null) {
            return JsonNull.INSTANCE;
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : user.table("checklist_item").rows.values()) {
            if (item.get("checklist_id").getAsString().equals(checklist.get("id").getAsString())) {
                items.add(item);
            }
        }
        JsonObject model = new JsonObject();
        model.add("checklist", checklist);
        model.add("items", items);
        return model;
    }

    /** A row as fetched: the row under rowKey with its links (the checklist in full). */
    private JsonObject withLinks(User user, String table, String rowKey, int serverId) {
        JsonObject links = user.table(table).links.get(serverId);
        JsonObject out = new JsonObject();
        out.add(rowKey, user.table(table).rows.get(serverId));
        for (Map.Entry<String, JsonElement> link : links.entrySet()) {
            if (link.getKey().equals("checklist_id")) {
                out.add("checklist", checklistModel(user, link.getValue()));
            } else {
                out.add(link.getKey(), link.getValue());
            }
        }
        return out;
    }

    /** The rows asked (all when ids is null), with the tags and board lists they name; unknown ids are deleted. */
    private JsonObject fetch(User user, List<Integer> ids, String listKey, String rowKey, String table) {
        Table t = user.table(table);
        JsonArray rows = new JsonArray();
        JsonArray deleted = new JsonArray();
        JsonArray tagIds = new JsonArray();
        JsonArray listIds = new JsonArray();
        for (Integer id : ids == null ? new ArrayList<>(t.rows.keySet()) : ids) {
            if (!t.rows.containsKey(id)) {
                deleted.add(id);
                continue;
            }
            JsonObject row = withLinks(user, table, rowKey, id);
            rows.add(row);
            if (row.has("tag_ids")) {
                tagIds.addAll(row.getAsJsonArray("tag_ids"));
            }
            JsonElement list = row.get("board_list");
            if (list != null && !list.isJsonNull() && !list.getAsJsonObject().get("list_id").isJsonNull()) {
                listIds.add(list.getAsJsonObject().get("list_id"));
            }
        }
        JsonObject out = new JsonObject();
        out.add(listKey, rows);
        out.add("tags", rowsNamed(user, "tag", tagIds));
        out.add("board_lists", rowsNamed(user, "board_list", listIds));
        out.add("errors", new JsonArray());
        out.add("deleted_ids", deleted);
        return out;
    }

    private JsonObject fetchNotes(User user, List<Integer> ids) {
        JsonObject out = fetch(user, ids, "notes", "note", "note");
        JsonObject metadata = new JsonObject();
        metadata.add("next", JsonNull.INSTANCE);
        out.add("response_metadata", metadata);
        return out;
    }

    private JsonObject fetchBoardLists(User user, List<Integer> ids) {
        Table t = user.table("board_list");
        JsonArray lists = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (Integer id : ids == null ? new ArrayList<>(t.rows.keySet()) : ids) {
            if (t.rows.containsKey(id)) {
                lists.add(t.rows.get(id));
            } else {
                deleted.add(id);
            }
        }
        JsonObject out = new JsonObject();
        out.add("board_lists", lists);
        out.add("error", new JsonArray());
        out.add("deleted_ids", deleted);
        return out;
    }
}
