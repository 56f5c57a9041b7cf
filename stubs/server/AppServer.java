package server;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's server (it stands in for https://203.0.113.10, the geoservers, the Google
 * tile host and the plant recognition service): the app's calls under /api/ (form or multipart POST,
 * replies {"status", "msg", "data"}), record images, avatars, notices, shares, tiles and recognition.
 * Data lives in memory; it comes from the calls and from a seed JSON file ({@link #seed(File)}):
 * <pre>
 * {"users": [{"user_id", "password", "username", "scores", "phone", "email", "qq", "wechat", "desc", "sex", "actions": [...]}],
 *  "faq": [{"question", "answer"}], "notices": [{"title", "content"}], "version": "2.1.0",
 *  "formations": {"name": count}, "plants": [{"name", "family", "genus", "latin", "alias", "short_description", "color": [r, g, b]}],
 *  "layers": [{"layer_id", "layer_name", "user_id", "url", "name", "bbox": [minLng, minLat, maxLng, maxLat]}],
 *  "sheets": [{"name", "bbox": [...]}],
 *  "records": [{"user_id", "formation", "description", "latitude", "longitude", "commit_time", "score"}]}
 * </pre>
 * Run alone: {@code java server.AppServer [port [seed.json]]}.
 */
public class AppServer {

    /** The parts of one request that the handlers read. */
    static class Req {
        String path;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();
        byte[] body;
        Accounts.Session session;

        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        String param(String name, String dflt) {
            String value = param(name);
            return value == null ? dflt : value;
        }

        int intParam(String name, int dflt) {
            String value = param(name);
            return value == null || value.isEmpty() ? dflt : (int) Double.parseDouble(value);
        }

        double doubleParam(String name) {
            return Double.parseDouble(param(name, "NaN"));
        }

        long longParam(String name) {
            String value = param(name);
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        }

        List<byte[]> files(String name) {
            List<byte[]> list = files.get(name);
            return list == null ? new ArrayList<byte[]>() : list;
        }
    }

    /** A reply that is not JSON (images, tiles, pages). */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    interface Route {
        Object handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths whose next request gets a proxy's HTML error page instead of a reply (see {@link #failNext}). */
    private final List<String> failing = new ArrayList<>();
    /** Requests per path as they come in, before the lock, and as they are answered (see {@link #received}). */
    private final Map<String, Integer> received = new ConcurrentHashMap<>(), answered = new ConcurrentHashMap<>();
    final Outbox outbox = new Outbox();
    final Accounts accounts = new Accounts(this);
    final Records records = new Records(this);
    final Site site = new Site(this);
    final MapData map = new MapData(this);
    final PlantRecognizer plants = new PlantRecognizer();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        accounts.addRoutes();
        records.addRoutes();
        site.addRoutes();
        map.addRoutes();
        route("/api/plant/token", req -> plants.token());
        route("/stuapi/api", plants::recognizeService);
        route("/api/plant/recognize", plants::recognize);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one); data from the file of system property "vegetation.seed", if set. */
    public static AppServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            AppServer server = new AppServer(port);
            server.http.start();
            String seed = System.getProperty("vegetation.seed");
            if (seed != null) {
                server.seed(new File(seed));
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds the seed file's data (see the class comment); an account or layer with a known id is replaced. */
    public synchronized void seed(File file) {
        try {
            JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            accounts.seed(seed);
            site.seed(seed);
            records.seed(seed);
            map.seed(seed);
            plants.seed(seed);
            failing.clear(); // a test's seed starts it with no error pages left from an earlier one
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what a test reads or does in place of a person elsewhere ----

    /** The next request to the path (e.g. "/api/record/image") fails as a proxy in front would fail it. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return outbox.lastSms(phone);
    }

    /** The last mail sent to the address, or null. */
    public synchronized String mail(String email) {
        return outbox.lastMail(email);
    }

    /** Feedback received, oldest first: {user_id, device_info, log_files, time}. */
    public synchronized List<String> feedback() {
        return site.feedbackList();
    }

    /** The expert reviewer's decision on an application: 1 passed, 2 rejected. */
    public synchronized void reviewExpertApply(int applyId, int state) {
        site.review(applyId, state);
    }

    /** A new web login waiting to be confirmed by scanning its QR code; its uuid. */
    public synchronized String newWebLogin() {
        return site.newWebLogin();
    }

    /** The user who confirmed the web login, or null. */
    public synchronized String webLoginUser(String uuid) {
        return site.webLoginUser(uuid);
    }

    /** Requests to the path so far, counted before the server's lock: a test that holds the lock sees those that wait on it. */
    public int received(String path) {
        return received.getOrDefault(path, 0);
    }

    /** Requests to the path answered so far (the replies may still be on their way). */
    public int answered(String path) {
        return answered.getOrDefault(path, 0);
    }

    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            server.seed(new File(args[1]));
        }
        System.out.println("server at " + server.url() + " (-Dvegetation.server=" + server.url() + ")");
    }

    // ---- plumbing ----

    void route(String path, Route route) {
        routes.put(path, route);
    }

    static JsonObject reply(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject reply(int status, String msg, JsonElement data) {
        JsonObject reply = reply(status, msg);
        reply.add("data", data);
        return reply;
    }

    static JsonArray array(Iterable<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(item instanceof JsonElement ? (JsonElement) item : new com.google.gson.JsonPrimitive(String.valueOf(item)));
        }
        return array;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object result;
        int code = 200;
        Accounts.Session before = null;
        Req req = new Req();
        try {
            req.path = exchange.getRequestURI().getPath();
            received.merge(req.path, 1, Integer::sum);
            Route route = findRoute(req.path);
            if (route == null) {
                result = new Raw(404, "text/plain", ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8));
            } else {
                parse(exchange, req);
                synchronized (this) {
                    before = accounts.sessionOf(exchange.getRequestHeaders().getFirst("Cookie"));
                    req.session = before;
                    result = failing.remove(req.path) ? new Raw(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8))
                            : route.handle(req);
                    answered.merge(req.path, 1, Integer::sum);
                }
            }
        } catch (Exception e) {
            code = 500;
            result = reply(-1, "服务器错误: " + e);
        }
        if (req.session != null && req.session != before) {
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + req.session.token + "; Max-Age=" + Accounts.SESSION_SECONDS + "; Path=/");
        }
        byte[] body;
        if (result instanceof Raw) {
            code = ((Raw) result).code;
            exchange.getResponseHeaders().set("Content-Type", ((Raw) result).type);
            body = ((Raw) result).body;
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            body = result.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The route of the path, or of its longest registered prefix ending in "/". */
    private Route findRoute(String path) {
        for (String p = path; ; p = p.substring(0, p.lastIndexOf('/', p.length() - 2) + 1)) {
            Route route = routes.get(p);
            if (route != null || p.length() <= 1) {
                return route;
            }
        }
    }

    private static void parse(HttpExchange exchange, Req req) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req);
        }
        req.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(req.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        }
    }

    private static void parseForm(String form, Req req) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else {
                req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
