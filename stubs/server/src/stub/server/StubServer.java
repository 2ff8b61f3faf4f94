/*
 * A small HTTP server bound to the loopback interface. It matches each request against routes that
 * Library registers, runs the matching handler while holding a lock on the Library, and wraps
 * every result or failure in a JSON envelope of status, errorCode, message and data. start() must
 * run before port(), baseUrl() and library(), because it creates the socket first and then builds
 * the Library from the base URL, which reads the bound port. Handlers get a Req holding decoded
 * path groups, the query, a JSON body or raw form text and the bearer token, and they answer with
 * a Res. Throwing Fail gives an error envelope with the Fail's HTTP status. Static helpers sign
 * and check HS256 tokens and make random ids.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: a small HTTP server on the loopback interface answering the
 * calls of shared/notes/server-api.md from its own state (Library), seeded from
 * stubs/server/seed.json. Every answer is the {status, errorCode, message, data} envelope, error
 * statuses included. Tests start it in-process with {@code new StubServer(seed, 0).start()}; a
 * user starts it with {@code java -cp ... stub.server.StubServer [port] [seed.json]}.
 */
public final class StubServer {

    /** A request as the handlers see it. */
    static final class Req {
        final String method;
        final String path;
        /**
         * Query keys and values are URL-decoded; when a key repeats, the last value wins.
         */
        final Map<String, String> query;
        /**
         * The capture groups of the matched route pattern, URL-decoded, in order; the array is
         * empty when the pattern has none.
         */
        final String[] groups;
        /**
         * Never null: an empty object when the body is blank or form-encoded.
         */
        final JsonObject body;
        /**
         * The raw urlencoded body text, or null when the request was not form-encoded; form()
         * turns it into a map.
         */
        final String form;
        /**
         * The Authorization value after "Bearer ", or null when the header is missing or uses
         * another scheme.
         */
        final String token;

        Req(String method, String path, Map<String, String> query, String[] groups, JsonObject body, String form, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.groups = groups;
            this.body = body;
            this.form = form;
            this.token = token;
        }

        /**
         * A missing key and an empty value both give null, so "?page=" reads as if page were
         * absent.
         */
        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        /**
         * A missing key and JSON null both give null; a number comes back as its text, so 5 gives
         * "5".
         */
        String b(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** An answer: JSON with an HTTP status, raw bytes, or a redirect. */
    static final class Res {
        final int code;
        final byte[] bytes;
        final String type;
        /**
         * Set only by redirect(), and then sent as the Location header.
         */
        final String location;

        private Res(int code, byte[] bytes, String type, String location) {
            this.code = code;
            this.bytes = bytes;
            this.type = type;
            this.location = location;
        }

        static Res json(int code, JsonElement json) {
            return new Res(code, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", null);
        }

        static Res bytes(byte[] bytes, String type) {
            return new Res(200, bytes, type, null);
        }

        static Res redirect(String location) {
            // The body is empty, so exchange() sends length -1, which means no body.
            return new Res(302, new byte[0], "text/plain", location);
        }
    }

    /** A failure of a call, sent as the envelope with status false. */
    static final class Fail extends RuntimeException {
        /**
         * The HTTP status to answer with; errorCode goes into the envelope.
         */
        final int code;
        final String errorCode;

        Fail(int code, String errorCode, String message) {
            super(message);
            this.code = code;
            this.errorCode = errorCode;
        }
    }

    /**
     * Throwing Fail gives that status and errorCode; any other exception becomes a 500 envelope.
     */
    interface Handler {
        Res handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        /**
         * The pattern must match the whole path without its leading slash, because dispatch uses
         * matches().
         */
        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    /**
     * serializeNulls keeps "errorCode": null and "message": null in success envelopes;
     * disableHtmlEscaping writes characters such as < and = as they are inside strings.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject seed;
    private final int requestedPort;
    /**
     * Kept in registration order, and dispatch scans them in that order, so the first route that
     * matches both path and method wins.
     */
    private final List<Route> routes = new ArrayList<>();
    /**
     * These three stay null until start() runs.
     */
    private HttpServer server;
    private ExecutorService executor;
    private Library library;

    public StubServer(JsonObject seed, int port) {
        this.seed = seed;
        this.requestedPort = port;
    }

    /** The seed shipped with the stub, stubs/server/seed.json, read from the working tree. */
    public static JsonObject defaultSeed() throws IOException {
        Path here = Paths.get("stubs", "server", "seed.json");
        // Falls back to seed.json in the working directory, for runs started from inside
        // stubs/server.
        if (!Files.exists(here)) here = Paths.get("seed.json");
        return JsonParser.parseString(Files.readString(here)).getAsJsonObject();
    }

    public StubServer start() throws IOException {
        // Port 0 lets the OS pick a free port; port() then reports the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        // Must come after create(), because baseUrl() reads the bound port.
        library = new Library(seed, baseUrl());
        library.routes(this);
        // Exchanges can run on several threads; dispatch puts handlers one at a time through the
        // lock on library.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        // One context catches every path; dispatch does the routing.
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API base URL the app is pointed at (ends with '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The root key and key part the native stand-in must answer for this server's content. */
    public String rootKey() {
        // Throws when the seed has no rootKey, because get() then gives null.
        return seed.get("rootKey").getAsString();
    }

    public String bookKey() {
        return seed.get("bookKey").getAsString();
    }

    /** The server's state, for tests that look behind the API. */
    public Library library() {
        return library;
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /**
     * The headers must be added before sendResponseHeaders. Length -1 means no body, whereas 0
     * would mean a body of unknown length. A Fail keeps its own status, and any other exception, a
     * malformed JSON body included, becomes status 500 with errorCode "500" and the exception text
     * as the message.
     */
    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            res = dispatch(ex);
        } catch (Fail f) {
            res = Res.json(f.code, envelope(false, f.errorCode, f.getMessage(), JsonNull.INSTANCE));
        } catch (Exception e) {
            res = Res.json(500, envelope(false, "500", String.valueOf(e), JsonNull.INSTANCE));
        }
        if (res.location != null) ex.getResponseHeaders().add("Location", res.location);
        ex.getResponseHeaders().add("Content-Type", res.type);
        ex.sendResponseHeaders(res.code, res.bytes.length == 0 ? -1 : res.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.bytes);
        }
    }

    private Res dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        // The path is kept raw and each group is decoded on its own, so a %2F inside an id cannot
        // add a path segment.
        String path = ex.getRequestURI().getRawPath().substring(1);
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject body = new JsonObject();
        String form = null;
        // A prefix check, so "application/x-www-form-urlencoded; charset=UTF-8" also counts as a
        // form.
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            form = text;
        } else if (!text.isBlank()) {
            // A non-blank body that is not a JSON object throws here, before any route is matched,
            // so it gives a 500 even on an unknown path.
            body = JsonParser.parseString(text).getAsJsonObject();
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        boolean pathMatched = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathMatched = true;
            // A path that some route matches under another method sets pathMatched, which turns
            // the final 404 into a 405; for example, GET on a path registered only for POST.
            if (!r.method.equals(method)) continue;
            String[] groups = new String[m.groupCount()];
            // URLDecoder also turns "+" into a space, so the group "a+b%21" becomes "a b!".
            for (int i = 0; i < groups.length; i++) groups[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
            Req req = new Req(method, path, query, groups, body, form, token);
            // Every handler runs under this one lock, so Library state needs no locking of its
            // own, but a slow handler holds up all other requests.
            synchronized (library) {
                return r.handler.handle(req);
            }
        }
        throw pathMatched ? new Fail(405, "405", method + " not allowed on /" + path) : new Fail(404, "404", "No such call: /" + path);
    }

    /**
     * For example, "a=1&b&a=2" gives {a: "2", b: ""}; a pair without '=' gets an empty value.
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    /**
     * errorCode and message may be null; GSON still writes them.
     */
    static JsonObject envelope(boolean status, String errorCode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("errorCode", errorCode);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    static Res ok(JsonElement data) {
        return Res.json(200, envelope(true, null, null, data));
    }

    static Res ok(String message) {
        return Res.json(200, envelope(true, null, message, JsonNull.INSTANCE));
    }

    // --- tokens: HMAC-signed JWTs whose payload the app reads (role, uid, email ...) ---

    static String jwt(String secret, JsonObject payload) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + enc.encodeToString(hmac(secret, head + "." + body));
    }

    /** The payload of a token this server signed, or null when the signature does not hold. */
    static JsonObject verify(String secret, String token) {
        // Gives null when the token has other than three dot-separated parts or the signature
        // differs. MessageDigest.isEqual compares in time that does not depend on where the bytes
        // differ. A signature that is not valid base64url throws instead of giving null.
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = hmac(secret, parts[0] + "." + parts[1]);
        if (!java.security.MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Checked JCA exceptions are wrapped as unchecked, so callers need no throws clause.
     */
    private static byte[] hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Six random bytes written as twelve lowercase hex digits after the prefix; for a byte, %02x
     * formats a negative value unsigned, so -1 gives "ff".
     */
    static String randomId(String prefix) {
        byte[] b = new byte[6];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder(prefix);
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static final SecureRandom RANDOM = new SecureRandom();

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /**
     * A null text gives an empty map, so handlers can call this for JSON requests too.
     */
    static Map<String, String> form(String text) {
        return parseQuery(text == null ? "" : text);
    }

    /** {@code java -cp <classes>:<gson>:<pdfbox>:<fontbox>:<commons-logging> stub.server.StubServer [port] [seed.json]} */
    public static void main(String[] args) throws Exception {
        // Without arguments the server listens on 8080 and reads the default seed.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        JsonObject seed = args.length > 1
                ? JsonParser.parseString(Files.readString(Paths.get(args[1]))).getAsJsonObject()
                : defaultSeed();
        StubServer s = new StubServer(seed, port).start();
        // A LinkedHashMap keeps the printed export lines in insertion order.
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("TKREAD_API_BASE_URL", s.baseUrl());
        settings.put("TKREAD_ROOT_KEY", s.rootKey());
        settings.put("TKREAD_BOOK_KEY", s.bookKey());
        System.out.println("Stub server on " + s.baseUrl() + " - point the app at it with:");
        settings.forEach((k, v) -> System.out.println("  export " + k + "=" + v));
    }
}
