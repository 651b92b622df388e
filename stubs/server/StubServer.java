// Stand-in for the app's backend (https://api.sample-host.example/zwyd and https://api.app.example/app),
// written from the app's calls. It serves those paths, and the media under /oss/, from the files in
// stubs/server/data, with the JDK's HTTP server only, so it also runs alone:
//   java stubs/server/StubServer.java [port]      (from the repository root; port 8099 if none given)
// Tests start it in-process with StubServer.start() and stop it with stop().
package com.obbevik.ddz.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every answer but the /oss/ files is the envelope {"code":1,"message":"ok","data":...}; bad input
 * gets code 0 and a missing or unknown token code 401, both with HTTP 200. Unknown paths get
 * HTTP 404 and a wrong method HTTP 405.
 * <p>
 * Sign-in accepts any non-empty phone and password and issues a random jwt and refresh token,
 * remembered in memory for the life of this instance. The market endpoints need
 * "Authorization: Bearer &lt;jwt&gt;"; the refresh endpoint takes the bare refresh token in
 * Authorization and swaps it for a new pair.
 * <p>
 * Data files (tab-separated, first line the column names): categories.tsv, market.tsv,
 * checkin.tsv (rows per ISO weekday, 1 = Monday: a date gets its weekday's rows), vest.tsv
 * (banners by code). Media paths in them are relative to oss/.
 */
public class StubServer {
    /**
     * Relative to the working directory, which is the repository root both for `java
     * stubs/server/StubServer.java` and for Maven's tests.
     */
    public static final Path DATA_DIR = Paths.get("stubs", "server", "data");

    private static final String HOST = "127.0.0.1";
    /** A day as the app sends it: the day buttons pad month and day, the calendar doesn't (2021-3-1). */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d");
    private static final String ZWYD = "/zwyd";
    private static final String MARKETING = ZWYD + "/discovery/marketing/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path ossDir;
    private final List<Map<String, String>> categories;
    private final List<Map<String, String>> market;
    private final List<Map<String, String>> checkin;
    private final List<Map<String, String>> vest;

    /** jwt -> phone */
    private final Map<String, String> jwts = new ConcurrentHashMap<>();
    /** refresh token -> phone */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** phone -> user code */
    private final Map<String, String> userCodes = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserCode = new AtomicInteger(100001);
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StubServer stubServer = start(port);
        System.out.println("StubServer at " + stubServer.url() + " (data " + DATA_DIR.toAbsolutePath() + ")");
    }

    /**
     * Starts on a free port.
     */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, DATA_DIR);
    }

    private StubServer(int port, Path dataDir) throws IOException {
        ossDir = dataDir.resolve("oss").toAbsolutePath().normalize();
        categories = readTsv(dataDir.resolve("categories.tsv"));
        market = readTsv(dataDir.resolve("market.tsv"));
        checkin = readTsv(dataDir.resolve("checkin.tsv"));
        vest = readTsv(dataDir.resolve("vest.tsv"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "StubServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Base URL without a trailing slash, e.g. http://127.0.0.1:8099.
     */
    public String url() {
        return "http://" + HOST + ":" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/oss/")) {
                if (checkMethod(exchange, "GET")) serveFile(exchange, path.substring("/oss/".length()));
                return;
            }
            Map<String, Object> envelope;
            switch (path) {
                case ZWYD + "/common/config":
                    if (!checkMethod(exchange, "GET")) return;
                    envelope = config();
                    break;
                case ZWYD + "/user/login/phone":
                    if (!checkMethod(exchange, "POST")) return;
                    envelope = login(exchange);
                    break;
                case ZWYD + "/user/login/token/refresh":
                    if (!checkMethod(exchange, "POST")) return;
                    envelope = refresh(exchange);
                    break;
                case MARKETING + "category":
                    if (!checkMethod(exchange, "GET")) return;
                    envelope = signedIn(exchange) ? ok(categoryList()) : notSignedIn();
                    break;
                case ZWYD + "/user/checkin/images":
                    if (!checkMethod(exchange, "GET")) return;
                    envelope = checkinImages(exchange);
                    break;
                case ZWYD + "/common/vest/wdd_android":
                    if (!checkMethod(exchange, "GET")) return;
                    envelope = banner("wdd_android");
                    break;
                case "/app/common/vest/app_android":
                    if (!checkMethod(exchange, "GET")) return;
                    envelope = banner("app_android");
                    break;
                default:
                    if (path.startsWith(MARKETING) && path.indexOf('/', MARKETING.length()) < 0) {
                        if (!checkMethod(exchange, "GET")) return;
                        envelope = signedIn(exchange)
                                ? marketList(path.substring(MARKETING.length()), query(exchange))
                                : notSignedIn();
                        break;
                    }
                    sendPlain(exchange, 404, "no such path: " + method + " " + path);
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- endpoints ----

    private Map<String, Object> config() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("oss_host", url() + "/oss");
        return ok(data);
    }

    /**
     * Takes phone and password from a JSON object body or from form fields.
     */
    private Map<String, Object> login(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields;
        if (contentType != null && contentType.startsWith("application/json")) {
            try {
                fields = parseFlatJsonObject(body);
            } catch (IllegalArgumentException e) {
                return fail(0, "bad JSON body: " + e.getMessage());
            }
        } else {
            fields = parseUrlEncoded(body);
        }
        String phone = fields.get("phone");
        String password = fields.get("password");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            return fail(0, "phone and password are required");
        }
        return ok(issueTokens(phone));
    }

    private Map<String, Object> refresh(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String phone = token == null ? null : refreshTokens.remove(token);
        if (phone == null) {
            return fail(401, "unknown refresh token");
        }
        return ok(issueTokens(phone));
    }

    private List<Object> categoryList() {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> row : categories) {
            list.add(category(row));
        }
        return list;
    }

    /**
     * One page of the category's items, in file order: items (page - 1) * limit up to page * limit.
     */
    private Map<String, Object> marketList(String categoryIdText, Map<String, String> query) {
        Map<String, String> categoryRow = null;
        for (Map<String, String> row : categories) {
            if (row.get("id").equals(categoryIdText)) categoryRow = row;
        }
        if (categoryRow == null) {
            return fail(0, "no such category: " + categoryIdText);
        }
        int page;
        int limit;
        try {
            page = Integer.parseInt(query.get("page"));
            limit = Integer.parseInt(query.get("limit"));
        } catch (NumberFormatException e) {
            return fail(0, "page and limit must be numbers");
        }
        if (page < 1 || limit < 1) {
            return fail(0, "page and limit must be 1 or more");
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> row : market) {
            if (row.get("category_id").equals(categoryIdText)) items.add(row);
        }
        long from = (long) (page - 1) * limit;
        List<Object> list = new ArrayList<>();
        for (long i = from; i < Math.min(items.size(), from + limit); i++) {
            Map<String, String> row = items.get((int) i);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("avatar", row.get("avatar"));
            user.put("nickname", row.get("nickname"));
            user.put("user_id", row.get("user_id"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Integer.parseInt(row.get("id")));
            item.put("category_id", Integer.parseInt(row.get("category_id")));
            item.put("status", Integer.parseInt(row.get("status")));
            item.put("duration", Integer.parseInt(row.get("duration")));
            item.put("content", row.get("content"));
            item.put("img_url", row.get("img_url"));
            item.put("material_url", row.get("material_url"));
            item.put("create_at", row.get("create_at"));
            item.put("user", user);
            item.put("category", category(categoryRow));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return ok(data);
    }

    /**
     * The check-in record of usaged_time (yyyy-MM-dd): its period is the rows of that date's
     * weekday.
     */
    private Map<String, Object> checkinImages(HttpExchange exchange) {
        String usagedTime = query(exchange).get("usaged_time");
        LocalDate date;
        try {
            date = LocalDate.parse(usagedTime == null ? "" : usagedTime, DAY);
        } catch (DateTimeParseException e) {
            return fail(0, "usaged_time must be a date like 2021-03-01");
        }
        String weekday = String.valueOf(date.getDayOfWeek().getValue());
        List<Object> period = new ArrayList<>();
        for (Map<String, String> row : checkin) {
            if (row.get("weekday").equals(weekday)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("images", row.get("images"));
                entry.put("content", row.get("content"));
                period.add(entry);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", date.toEpochDay());
        data.put("status", 1);
        data.put("create_at", date + " 00:00:00");
        data.put("usaged_time", date.toString());
        data.put("type", 1);
        data.put("period", period);
        return ok(data);
    }

    /**
     * img_url is made absolute, because the banners load it as it is, not joined to oss_host.
     */
    private Map<String, Object> banner(String code) {
        for (Map<String, String> row : vest) {
            if (row.get("code").equals(code)) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("code", row.get("code"));
                data.put("created_at", row.get("created_at"));
                data.put("id", Integer.parseInt(row.get("id")));
                data.put("img_url", url() + "/oss/" + row.get("img_url"));
                data.put("name", row.get("name"));
                data.put("platform", row.get("platform"));
                data.put("updated_at", row.get("updated_at"));
                data.put("url", row.get("url"));
                return ok(data);
            }
        }
        return fail(0, "no banner for " + code);
    }

    private void serveFile(HttpExchange exchange, String relativePath) throws IOException {
        Path file = ossDir.resolve(relativePath).normalize();
        if (!file.startsWith(ossDir) || !Files.isRegularFile(file)) {
            sendPlain(exchange, 404, "no such file: " + relativePath);
            return;
        }
        String name = file.getFileName().toString();
        String contentType = "application/octet-stream";
        if (name.endsWith(".png")) contentType = "image/png";
        else if (name.endsWith(".wav")) contentType = "audio/wav";
        else if (name.endsWith(".mp4")) contentType = "video/mp4";
        send(exchange, 200, contentType, Files.readAllBytes(file));
    }

    // ---- sign-in ----

    private Map<String, Object> issueTokens(String phone) {
        String jwt = newToken();
        String refresh = newToken();
        jwts.put(jwt, phone);
        refreshTokens.put(refresh, phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", userCodes.computeIfAbsent(phone, key -> String.valueOf(nextUserCode.getAndIncrement())));
        data.put("jwt", jwt);
        data.put("avatar", "avatar/avatar1.png");
        data.put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        data.put("refresh", refresh);
        return data;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        return token.toString();
    }

    private boolean signedIn(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                && jwts.containsKey(authorization.substring("Bearer ".length()));
    }

    private Map<String, Object> notSignedIn() {
        return fail(401, "sign in first: no valid Bearer token");
    }

    // ---- helpers ----

    private static Map<String, Object> category(Map<String, String> row) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("id", Integer.parseInt(row.get("id")));
        category.put("name", row.get("name"));
        category.put("sort", Integer.parseInt(row.get("sort")));
        category.put("create_at", row.get("create_at"));
        category.put("type", Integer.parseInt(row.get("type")));
        category.put("status", Integer.parseInt(row.get("status")));
        return category;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", 1);
        envelope.put("message", "ok");
        envelope.put("data", data);
        return envelope;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", null);
        return envelope;
    }

    private static boolean checkMethod(HttpExchange exchange, String method) throws IOException {
        if (exchange.getRequestMethod().equals(method)) return true;
        exchange.getResponseHeaders().set("Allow", method);
        sendPlain(exchange, 405, "use " + method);
        return false;
    }

    private static void sendPlain(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        return parseUrlEncoded(rawQuery == null ? "" : rawQuery);
    }

    private static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static List<Map<String, String>> readTsv(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    // ---- JSON ----

    /**
     * Writes maps, lists, strings, numbers, booleans and null.
     */
    static String toJson(Object value) {
        StringBuilder json = new StringBuilder();
        writeJson(json, value);
        return json.toString();
    }

    private static void writeJson(StringBuilder json, Object value) {
        if (value == null) {
            json.append("null");
        } else if (value instanceof String) {
            writeJsonString(json, (String) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            json.append(value);
        } else if (value instanceof Map) {
            json.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) json.append(',');
                first = false;
                writeJsonString(json, String.valueOf(entry.getKey()));
                json.append(':');
                writeJson(json, entry.getValue());
            }
            json.append('}');
        } else if (value instanceof List) {
            json.append('[');
            boolean first = true;
            for (Object element : (List<?>) value) {
                if (!first) json.append(',');
                first = false;
                writeJson(json, element);
            }
            json.append(']');
        } else {
            throw new IllegalArgumentException("can't write " + value.getClass() + " as JSON");
        }
    }

    private static void writeJsonString(StringBuilder json, String text) {
        json.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        json.append('"');
    }

    /**
     * Reads an object whose values are strings, numbers, true, false or null (as the login body
     * is), giving each value as text; anything else is an IllegalArgumentException.
     */
    static Map<String, String> parseFlatJsonObject(String text) {
        int[] at = {skipSpace(text, 0)};
        Map<String, String> fields = new LinkedHashMap<>();
        expect(text, at, '{');
        if (peek(text, at) == '}') {
            at[0]++;
        } else {
            while (true) {
                String key = readJsonString(text, at);
                expect(text, at, ':');
                String value;
                if (peek(text, at) == '"') {
                    value = readJsonString(text, at);
                } else {
                    int start = at[0];
                    while (at[0] < text.length() && ",} \t\r\n".indexOf(text.charAt(at[0])) < 0) at[0]++;
                    value = text.substring(start, at[0]);
                    if (value.equals("null")) value = null;
                    else if (!value.equals("true") && !value.equals("false")
                            && !value.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                        throw new IllegalArgumentException("unexpected value at " + start);
                    }
                    at[0] = skipSpace(text, at[0]);
                }
                fields.put(key, value);
                char next = peek(text, at);
                at[0]++;
                if (next == '}') break;
                if (next != ',') throw new IllegalArgumentException("expected , or } at " + (at[0] - 1));
            }
        }
        if (skipSpace(text, at[0]) != text.length()) throw new IllegalArgumentException("text after the object");
        return fields;
    }

    private static String readJsonString(String text, int[] at) {
        expect(text, at, '"');
        StringBuilder value = new StringBuilder();
        while (true) {
            if (at[0] >= text.length()) throw new IllegalArgumentException("unterminated string");
            char c = text.charAt(at[0]++);
            if (c == '"') break;
            if (c != '\\') {
                value.append(c);
                continue;
            }
            if (at[0] >= text.length()) throw new IllegalArgumentException("unterminated string");
            char escaped = text.charAt(at[0]++);
            switch (escaped) {
                case '"': case '\\': case '/': value.append(escaped); break;
                case 'b': value.append('\b'); break;
                case 'f': value.append('\f'); break;
                case 'n': value.append('\n'); break;
                case 'r': value.append('\r'); break;
                case 't': value.append('\t'); break;
                case 'u':
                    if (at[0] + 4 > text.length()) throw new IllegalArgumentException("short \\u escape");
                    try {
                        value.append((char) Integer.parseInt(text.substring(at[0], at[0] + 4), 16));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("bad \\u escape at " + at[0]);
                    }
                    at[0] += 4;
                    break;
                default: throw new IllegalArgumentException("bad escape at " + (at[0] - 1));
            }
        }
        at[0] = skipSpace(text, at[0]);
        return value.toString();
    }

    private static void expect(String text, int[] at, char expected) {
        if (peek(text, at) != expected) throw new IllegalArgumentException("expected " + expected + " at " + at[0]);
        at[0] = skipSpace(text, at[0] + 1);
    }

    private static char peek(String text, int[] at) {
        if (at[0] >= text.length()) throw new IllegalArgumentException("unexpected end");
        return text.charAt(at[0]);
    }

    private static int skipSpace(String text, int at) {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        return at;
    }
}
