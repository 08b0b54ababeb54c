/*
 * A stand-in for Google Drive's REST API (v3), for tests and tries. An in-memory server on 127.0.0.1 (a free port
 * chosen at start) that answers the requests the real Drive v3 Java client sends when built with
 * setRootUrl(server.rootUrl()): files.list (spaces, q, orderBy, pageSize/pageToken, fields), files.create and
 * files.update (metadata only, or content with uploadType=media, multipart or resumable), files.get (metadata, or the
 * content with alt=media) and files.delete. Start it with DriveServer.start(), stop it with stop().
 */
package stubs.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final List<String> READ_ONLY = Arrays.asList("kind", "id", "size", "spaces");
    private static final Pattern TOKEN = Pattern.compile("'(?:[^'\\\\]|\\\\.)*'|!=|<=|>=|[=<>()]|[^\\s=<>!()']+");

    private final HttpServer http;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private long lastTime;

    /** A resumable upload between its first request and its last chunk. */
    private static final class Upload {
        String fileId, mimeType, fields;
        JsonObject metadata;
        byte[] received = new byte[0];
    }

    private static final class DriveError extends RuntimeException {
        final int code;
        final String reason;

        DriveError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private DriveServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server with no files on a free port. */
    public static DriveServer start() throws IOException {
        DriveServer server = new DriveServer();
        server.http.start();
        return server;
    }

    /** The root URL to hand to Drive.Builder#setRootUrl, such as http://127.0.0.1:40123/ */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        // No Authorization header is read, so every request is served; Drive answers a request
        // without valid credentials with 401.
        try {
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String method = override != null ? override : ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            boolean upload = path.startsWith("/upload/");
            if (upload || path.startsWith("/download/")) path = path.substring(path.indexOf('/', 1));
            if (!path.startsWith("/drive/v3/files")) throw new DriveError(404, "notFound", "Not Found");
            String rest = path.substring("/drive/v3/files".length());
            String id = rest.length() > 1 ? URLDecoder.decode(rest.substring(1), StandardCharsets.UTF_8) : null;
            byte[] body = body(ex);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (upload && params.containsKey("upload_id")) {
                resume(ex, params.get("upload_id"), body, contentType);
            } else if (upload && "resumable".equals(params.get("uploadType"))) {
                Upload u = new Upload();
                u.fileId = id;
                u.metadata = body.length == 0 ? null : json(body);
                u.mimeType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
                u.fields = params.get("fields");
                String uploadId = UUID.randomUUID().toString();
                uploads.put(uploadId, u);
                ex.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files" + rest + "?uploadType=resumable&upload_id=" + uploadId);
                send(ex, 200, "application/json; charset=UTF-8", new byte[0]);
            } else if (upload && "multipart".equals(params.get("uploadType"))) {
                String[] parts = multipart(body, contentType);
                JsonObject file = save(id, json(parts[1].getBytes(StandardCharsets.ISO_8859_1)),
                        parts[3].getBytes(StandardCharsets.ISO_8859_1), parts[2]);
                sendJson(ex, file, params.get("fields"));
            } else if (upload) {
                sendJson(ex, save(id, null, body, contentType), params.get("fields"));
            } else if (id == null && method.equals("GET")) {
                sendJson(ex, list(params), params.containsKey("fields") ? params.get("fields")
                        : "kind,incompleteSearch,nextPageToken,files(kind,id,name,mimeType)");
            } else if (id == null && method.equals("POST")) {
                sendJson(ex, save(null, body.length == 0 ? new JsonObject() : json(body), null, null), params.get("fields"));
            } else if (id != null && method.equals("GET") && "media".equals(params.get("alt"))) {
                send(ex, 200, find(id).get("mimeType").getAsString(), contents.get(id));
            } else if (id != null && method.equals("GET")) {
                sendJson(ex, find(id), params.get("fields"));
            } else if (id != null && method.equals("PATCH")) {
                sendJson(ex, save(id, body.length == 0 ? null : json(body), null, null), params.get("fields"));
            } else if (id != null && method.equals("DELETE")) {
                find(id);
                // Only this one entry and its content go, while Drive deleting a folder also
                // deletes the descendants the user owns.
                files.remove(id);
                contents.remove(id);
                send(ex, 204, null, null);
            } else {
                throw new DriveError(405, "methodNotAllowed", "Method not allowed: " + method + " " + path);
            }
        } catch (DriveError e) {
            sendError(ex, e.code, e.reason, e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 400, "badRequest", String.valueOf(e));
        }
    }

    /** A chunk of a resumable upload, or a request with no bytes that asks how much has arrived. */
    private void resume(HttpExchange ex, String uploadId, byte[] body, String contentType) throws IOException {
        Upload u = uploads.get(uploadId);
        if (u == null) throw new DriveError(404, "notFound", "No upload " + uploadId);
        Matcher m = Pattern.compile("bytes (?:(\\d+)-\\d+|\\*)/(\\d+|\\*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Range")));
        if (!m.matches()) throw new DriveError(400, "badContentRange", "Bad Content-Range");
        if (m.group(1) != null) {
            // Chunks of any length are joined, while Drive wants each chunk but the last to be a
            // multiple of 256 KiB.
            int from = Math.min(Integer.parseInt(m.group(1)), u.received.length);
            byte[] joined = Arrays.copyOf(u.received, from + body.length);
            System.arraycopy(body, 0, joined, from, body.length);
            u.received = joined;
        }
        if (!m.group(2).equals("*") && Long.parseLong(m.group(2)) == u.received.length) {
            uploads.remove(uploadId);
            sendJson(ex, save(u.fileId, u.metadata, u.received, u.mimeType != null ? u.mimeType : contentType), u.fields);
            return;
        }
        if (u.received.length > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (u.received.length - 1));
        send(ex, 308, null, null);
    }

    /** Creates a file (id null) or updates one: metadata merged in, content replaced when given. */
    private JsonObject save(String id, JsonObject metadata, byte[] content, String mimeType) {
        String now = TIME.format(Instant.ofEpochMilli(lastTime = Math.max(System.currentTimeMillis(), lastTime + 1)));
        JsonObject file;
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            file = new JsonObject();
            file.addProperty("kind", "drive#file");
            file.addProperty("id", id);
            file.addProperty("name", "Untitled");
            file.addProperty("mimeType", mimeType != null ? mimeType.split(";")[0] : "application/octet-stream");
            JsonArray root = new JsonArray();
            // The parent stored is the literal alias root, and files.list can match it with 'root'
            // in parents; Drive stores the root folder's own id instead.
            root.add("root");
            file.add("parents", root);
            file.addProperty("trashed", false);
            file.addProperty("createdTime", now);
            files.put(id, file);
            if (content == null) content = new byte[0];
        } else {
            file = find(id);
        }
        file.addProperty("modifiedTime", now);
        if (metadata != null) {
            // Every key but the read-only four is copied as sent, parents included, and the
            // addParents and removeParents parameters are never read; Drive's files.update refuses
            // parents in the body and moves a file only through those parameters.
            for (Map.Entry<String, JsonElement> e : metadata.entrySet()) {
                if (!READ_ONLY.contains(e.getKey())) file.add(e.getKey(), e.getValue());
            }
        }
        JsonArray spaces = new JsonArray();
        // The space is taken from the literal appDataFolder alias in parents, so a file placed
        // under a folder that lies inside the app data space is filed as drive here, unlike in
        // Drive.
        spaces.add(file.getAsJsonArray("parents").contains(new JsonPrimitive("appDataFolder")) ? "appDataFolder" : "drive");
        file.add("spaces", spaces);
        if (content != null) {
            contents.put(id, content);
            file.addProperty("size", String.valueOf(content.length));
        }
        return file;
    }

    private JsonObject find(String id) {
        JsonObject file = files.get(id);
        if (file == null) throw new DriveError(404, "notFound", "File not found: " + id + ".");
        return file;
    }

    private JsonObject list(Map<String, String> params) {
        List<String> spaces = Arrays.asList(params.getOrDefault("spaces", "drive").split("\\s*,\\s*"));
        Predicate<JsonObject> q = params.containsKey("q") ? new Query(params.get("q")).parse() : f -> true;
        List<JsonObject> found = files.values().stream()
                .filter(f -> spaces.contains(f.getAsJsonArray("spaces").get(0).getAsString()) && q.test(f))
                .collect(Collectors.toList());
        Comparator<JsonObject> order = null;
        for (String key : params.getOrDefault("orderBy", "").split(",")) {
            String[] words = key.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            Comparator<JsonObject> c = Comparator.comparing(f -> f.has(words[0]) ? f.get(words[0]).getAsString() : "");
            if (words.length > 1 && words[1].equalsIgnoreCase("desc")) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) found.sort(order);
        int from = Integer.parseInt(params.getOrDefault("pageToken", "0"));
        // The page token is just the offset of the next file, such as "100" after a first page of
        // 100, and pageSize has no upper bound; Drive's tokens are opaque and it caps pageSize at
        // 1000.
        int to = Math.min(found.size(), from + Integer.parseInt(params.getOrDefault("pageSize", "100")));
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        if (to < found.size()) result.addProperty("nextPageToken", String.valueOf(to));
        result.addProperty("incompleteSearch", false);
        JsonArray page = new JsonArray();
        found.subList(Math.min(from, to), to).forEach(page::add);
        result.add("files", page);
        return result;
    }

    /** The q of files.list: clauses such as name = 'a', name contains 'a', 'appDataFolder' in parents, trashed = false, joined by and, or, not and parentheses. */
    private static final class Query {
        private final List<String> tokens = new ArrayList<>();
        private int at;

        Query(String q) {
            Matcher m = TOKEN.matcher(q);
            while (m.find()) tokens.add(m.group());
        }

        Predicate<JsonObject> parse() {
            Predicate<JsonObject> p = or();
            if (at < tokens.size()) throw new DriveError(400, "invalid", "Invalid Value: " + tokens.get(at));
            return p;
        }

        private String next() {
            if (at >= tokens.size()) throw new DriveError(400, "invalid", "Invalid Value");
            return tokens.get(at++);
        }

        private boolean take(String word) {
            if (at < tokens.size() && tokens.get(at).equalsIgnoreCase(word)) {
                at++;
                return true;
            }
            return false;
        }

        private Predicate<JsonObject> or() {
            Predicate<JsonObject> p = and();
            while (take("or")) p = p.or(and());
            return p;
        }

        private Predicate<JsonObject> and() {
            Predicate<JsonObject> p = not();
            while (take("and")) p = p.and(not());
            return p;
        }

        private Predicate<JsonObject> not() {
            if (take("not")) return not().negate();
            if (take("(")) {
                Predicate<JsonObject> p = or();
                if (!take(")")) throw new DriveError(400, "invalid", "Invalid Value: missing )");
                return p;
            }
            String left = next();
            String op = next().toLowerCase();
            String right = next();
            if (op.equals("in")) {
                String value = text(left);
                return f -> f.has(right) && f.get(right).isJsonArray()
                        && f.getAsJsonArray(right).contains(new JsonPrimitive(value));
            }
            String value = text(right);
            return f -> {
                String have = f.has(left) ? f.get(left).getAsString() : "";
                switch (op) {
                    case "=": return have.equals(value);
                    case "!=": return !have.equals(value);
                    case "<": return have.compareTo(value) < 0;
                    case "<=": return have.compareTo(value) <= 0;
                    case ">": return have.compareTo(value) > 0;
                    case ">=": return have.compareTo(value) >= 0;
                    case "contains":
                        // Drive matches the start of the name or of a word in it; other fields anywhere.
                        if (!left.equals("name")) return have.contains(value);
                        for (int i = have.indexOf(value); i >= 0; i = have.indexOf(value, i + 1)) {
                            if (i == 0 || !Character.isLetterOrDigit(have.charAt(i - 1))) return true;
                        }
                        return false;
                    default: throw new DriveError(400, "invalid", "Invalid Value: " + op);
                }
            };
        }

        /** A quoted string without its quotes and escapes; true, false and numbers as written. */
        private static String text(String token) {
            if (!token.startsWith("'")) return token;
            return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
        }
    }

    /** The fields selector ("nextPageToken, files(id, name)") as a tree; a null value keeps the whole member. */
    private static Map<String, Object> fields(String spec, int[] at) {
        Map<String, Object> tree = new LinkedHashMap<>();
        StringBuilder name = new StringBuilder();
        while (at[0] < spec.length()) {
            char c = spec.charAt(at[0]++);
            if (c == ')') break;
            if (c == ',' || c == '(') {
                putField(tree, name.toString().trim(), c == '(' ? fields(spec, at) : null);
                name.setLength(0);
            } else {
                name.append(c);
            }
        }
        putField(tree, name.toString().trim(), null);
        return tree;
    }

    @SuppressWarnings("unchecked")
    private static void putField(Map<String, Object> tree, String path, Map<String, Object> sub) {
        if (path.isEmpty()) return;
        int slash = path.indexOf('/');
        String key = slash < 0 ? path : path.substring(0, slash);
        if (tree.containsKey(key) && tree.get(key) == null) return;
        if (slash < 0) {
            tree.put(key, sub);
        } else {
            putField((Map<String, Object>) tree.computeIfAbsent(key, k -> new LinkedHashMap<>()), path.substring(slash + 1), sub);
        }
    }

    @SuppressWarnings("unchecked")
    private static JsonElement select(JsonElement e, Map<String, Object> tree) {
        if (tree == null || tree.containsKey("*")) return e;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(item -> out.add(select(item, tree)));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, Object> field : tree.entrySet()) {
            JsonElement value = e.getAsJsonObject().get(field.getKey());
            // A field that is not on the object is left out of the answer without complaint, while
            // Drive answers a selection naming an unknown field with 400.
            if (value != null) out.add(field.getKey(), select(value, (Map<String, Object>) field.getValue()));
        }
        return out;
    }

    /** A multipart/related body as {metadata type, metadata, content type, content}, bytes kept in ISO-8859-1. */
    private static String[] multipart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!b.find()) throw new DriveError(400, "badRequest", "No multipart boundary");
        String[] parts = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)));
        if (parts.length < 3) throw new DriveError(400, "badRequest", "Multipart needs metadata and content");
        String[] out = new String[4];
        for (int i = 0; i < 2; i++) {
            String part = parts[i + 1].replaceFirst("^\r\n", "");
            int end = part.indexOf("\r\n\r\n");
            Matcher type = Pattern.compile("(?im)^content-type:\\s*([^;\r\n]+)").matcher(part.substring(0, Math.max(end, 0)));
            out[2 * i] = type.find() ? type.group(1).trim() : null;
            out[2 * i + 1] = part.substring(end + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static JsonObject json(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void sendJson(HttpExchange ex, JsonElement json, String fields) throws IOException {
        JsonElement shown = select(json, fields(fields != null ? fields : "kind,id,name,mimeType", new int[1]));
        send(ex, 200, "application/json; charset=UTF-8", shown.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange ex, int code, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject root = new JsonObject();
        root.add("error", error);
        send(ex, code, "application/json; charset=UTF-8", root.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }
}
