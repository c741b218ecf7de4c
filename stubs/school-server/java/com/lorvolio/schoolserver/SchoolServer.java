package com.lorvolio.schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the school's REST server, which cannot be had. A small working replacement: the data
 * of one small school is loaded from the classpath resource {@code school.json} into memory, every
 * endpoint reads and changes that data, so a later call sees what an earlier one wrote.
 *
 * <p>The app calls {@code baseUrl() + "api/" + path}. Requests are JSON bodies (also form-encoded
 * and multipart, see {@link Request}); every answer is JSON with {@code status} (boolean),
 * {@code statuskey} and {@code message}, plus the fields the app's pojos read. Every endpoint except
 * the ones registered with {@link #open} checks the {@code x-auth} token and answers status false,
 * statuskey {@value #SESSION_EXPIRED} when the token is unknown or ended.
 *
 * <p>Files: an uploaded file's bytes are kept in memory ({@link #keep}) and served at the address
 * its endpoint answers for it; the data's own attachments are seed files next to {@code school.json}
 * ({@code dl/...} for {@code api/dl/...}, {@code uploads/...} for {@code uploads/...}).
 *
 * <p>One endpoint is one small method, registered in the table by its group class (see
 * {@link #registerEndpoints()}). Paths are matched case-insensitively (the app spells one
 * {@code teachersapplication/...}); {@code GET /privacy-policy.html} is a plain HTML page.
 */
public final class SchoolServer {

    /** The demo teacher of the data file (HOD). */
    public static final String DEMO_USERNAME = "demo.teacher";
    public static final String DEMO_PASSWORD = "demo123";

    public static final String STATUS_OK = "200";
    public static final String STATUS_FAILED = "400";
    public static final String SESSION_EXPIRED = "101";

    /** One endpoint: answers the whole JSON response for a request. */
    public interface Endpoint {
        JsonObject handle(Request request) throws Exception;
    }

    private static final class Route {
        final String path;
        final boolean needsAuth;
        final Endpoint endpoint;

        Route(String path, boolean needsAuth, Endpoint endpoint) {
            this.path = path;
            this.needsAuth = needsAuth;
            this.endpoint = endpoint;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Object lock = new Object();
    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor;

    private SchoolServer(int port) throws IOException {
        this.data = loadData();
        registerEndpoints();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // The dispatcher thread inherits daemon status from the thread that starts it: started from a
        // daemon thread, a server that is never stopped does not keep a test JVM alive.
        Thread starter = new Thread(http::start, "school-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
    }

    /** The endpoint table: each group registers its endpoints here. */
    private void registerEndpoints() {
        new AccountEndpoints(this).register();
        new DashboardEndpoints(this).register();
        new LeaveEndpoints(this).register();
        new CommunicationEndpoints(this).register();
        new LessonPlanEndpoints(this).register();
        new MarkEntryEndpoints(this).register();
        new GalleryEndpoints(this).register();
        new ChatEndpoints(this).register();
        new AttendanceEndpoints(this).register();
        new StudentEndpoints(this).register();
        new CircularEndpoints(this).register();
        new TimetableEndpoints(this).register();
        new AssignmentEndpoints(this).register();
        new DocumentEndpoints(this).register();
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts a server with fresh data on a free loopback port (127.0.0.1). */
    public static SchoolServer start() {
        return start(0);
    }

    /** Starts a server with fresh data on the given loopback port (0: any free port). */
    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("school server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:PORT/}: the value for system property {@code teacherapp.baseUrl}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server by hand: {@code SchoolServer [port]} (default 8080). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer server = start(port);
        System.out.println(server.baseUrl());
        System.out.println("demo teacher: " + DEMO_USERNAME + " / " + DEMO_PASSWORD);
        // The server's threads are daemons: keep the JVM running until it is killed.
        try {
            new CountDownLatch(1).await();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ endpoint table

    /** Registers an endpoint that does not check x-auth (sign-in, forgot password). */
    public void open(String path, Endpoint endpoint) {
        add(path, false, endpoint);
    }

    /** Registers an endpoint that needs a valid x-auth token; the request carries its teacher. */
    public void authed(String path, Endpoint endpoint) {
        add(path, true, endpoint);
    }

    private void add(String path, boolean needsAuth, Endpoint endpoint) {
        String key = routeKey(path);
        if (routes.containsKey(key)) {
            throw new IllegalStateException("endpoint registered twice: " + path);
        }
        routes.put(key, new Route(path, needsAuth, endpoint));
    }

    private static String routeKey(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** Paths ("Teachersapi/dashboard") of every call answered so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Answers every call of {@code path} with HTTP status {@code code} and a failed body, as a server in trouble does. */
    public void answerWithStatus(String path, int code) {
        failures.put(routeKey(path), code);
    }

    /** Lets {@code path} answer from its endpoint again. */
    public void answerNormally(String path) {
        failures.remove(routeKey(path));
    }

    /** Keeps an uploaded file's bytes, served at {@code baseUrl() + path} (e.g. {@code api/dl/lp/1_a.pdf}). */
    public void keep(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    // ------------------------------------------------------------------ data access

    /** The live data (changed by the endpoints). Hold {@link #lock()} when reading it while calls run. */
    public JsonObject data() {
        return data;
    }

    /** The lock every endpoint runs under. */
    public Object lock() {
        return lock;
    }

    /** The array {@code name} of the data; created empty when absent. */
    public JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            data.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The first object of array {@code list} whose field {@code key} equals {@code value} as text. */
    public JsonObject find(String list, String key, String value) {
        for (JsonObject o : where(list, key, value)) {
            return o;
        }
        return null;
    }

    /** The objects of array {@code list} whose field {@code key} equals {@code value} as text. */
    public List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One more than the largest numeric {@code key} in array {@code list}, as text. */
    public String nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : list(list)) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
            } catch (RuntimeException ignored) {
                // not numeric
            }
        }
        return String.valueOf(max + 1);
    }

    public JsonObject teacherById(String teacherId) {
        return find("teachers", "teacher_id", teacherId);
    }

    /** The teacher with this user name (case-insensitive), or null. */
    public JsonObject teacherByUsername(String username) {
        if (username == null) return null;
        for (JsonElement e : list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (username.trim().equalsIgnoreCase(str(t, "teacher_username"))) return t;
        }
        return null;
    }

    /** The teacher whose current token this is, or null (also for an empty or ended token). */
    public JsonObject teacherByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        synchronized (lock) {
            return find("teachers", "tea_token", token);
        }
    }

    /** The current token of a teacher ("" when signed out). */
    public String tokenOf(String username) {
        synchronized (lock) {
            JsonObject t = teacherByUsername(username);
            return t == null ? null : str(t, "tea_token");
        }
    }

    public JsonObject branch(String branchId) {
        return find("branches", "branch_id", branchId);
    }

    // ------------------------------------------------------------------ answers

    /** {@code {status:true, statuskey:"200", message}}; add the data fields to it. */
    public static JsonObject ok(String message) {
        return answer(true, STATUS_OK, message);
    }

    /** {@code {status:false, statuskey:"400", message}}. */
    public static JsonObject fail(String message) {
        return answer(false, STATUS_FAILED, message);
    }

    /** {@code {status:false, statuskey:"101", message}}: token unknown or ended. */
    public static JsonObject sessionExpired() {
        return answer(false, SESSION_EXPIRED, "Your session has expired. Please log in again.");
    }

    private static JsonObject answer(boolean status, String statuskey, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statuskey", statuskey);
        o.addProperty("message", message);
        return o;
    }

    /** Field {@code key} of {@code o} as text; null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ------------------------------------------------------------------ HTTP

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = requestPath(exchange);
            byte[] kept = files.get(path.substring(1));
            if (kept != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, 200, type == null ? "application/octet-stream" : type, kept);
            } else if (path.equals("/privacy-policy.html")) {
                send(exchange, 200, "text/html; charset=utf-8", privacyPolicy());
            } else if (path.startsWith("/pages/") && path.endsWith(".html")) {
                String page = dynamicPage(path.substring("/pages/".length(), path.length() - ".html".length()));
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        page == null ? "<html><body>Not found</body></html>" : page);
            } else if (path.startsWith("/teacher-admin/")) {
                MarkEntryEndpoints.page(this, exchange, path);
            } else if (path.startsWith("/uploads/")) {
                CircularEndpoints.sendFile(exchange, path.substring(1));
            } else if (path.startsWith("/api/")) {
                api(exchange, path.substring("/api/".length()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) { // nothing sent yet
                JsonObject error = fail("Server error: " + e);
                send(exchange, 500, "application/json; charset=utf-8", gson.toJson(error));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The request path with repeated slashes collapsed ("/api//x" is "/api/x"). A path that starts
     * with "//" never gets here: the JDK server answers it 400 itself. The app's privacy policy link,
     * {@code NDKFiles.getBaseUrl() + "privacy-policy.html"}, serves the page.
     */
    private static String requestPath(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath().replaceAll("/{2,}", "/");
        return path.startsWith("/") ? path : "/" + path;
    }

    private void api(HttpExchange exchange, String path) throws Exception {
        if (path.startsWith("dl/")) { CircularEndpoints.sendFile(exchange, path); return; }
        Route route = routes.get(routeKey(path));
        Request request = Request.parse(exchange, route == null ? path : route.path);
        if (route == null) {
            System.err.println("SchoolServer: no endpoint for api/" + path);
            JsonObject missing = fail("Unknown endpoint: " + path);
            send(exchange, 404, "application/json; charset=utf-8", gson.toJson(missing));
            return;
        }
        Integer failure = failures.get(routeKey(route.path));
        if (failure != null) {
            calls.add(route.path);
            send(exchange, failure, "application/json; charset=utf-8", gson.toJson(fail("Server error.")));
            return;
        }
        JsonObject answer;
        synchronized (lock) {
            if (route.needsAuth) {
                JsonObject teacher = find("teachers", "tea_token", request.token());
                if (request.token() == null || request.token().isEmpty() || teacher == null) {
                    answer = sessionExpired();
                } else {
                    request.setTeacher(teacher);
                    answer = route.endpoint.handle(request);
                }
            } else {
                answer = route.endpoint.handle(request);
            }
        }
        calls.add(route.path);
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String privacyPolicy() {
        String school;
        synchronized (lock) {
            school = str(data.getAsJsonObject("school"), "school_name");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Privacy Policy</title></head><body>\n"
                + "<h1>Privacy Policy</h1>\n"
                + "<p>" + school + " uses the data in the teacher app (names, contact details, classes, "
                + "attendance, marks and messages) only to run the school. It is not shared with third parties.</p>\n"
                + "<p>Teachers can ask the school office to see or correct their data.</p>\n"
                + "</body></html>\n";
    }

    /** A dynamic page {@code /pages/<slug>.html}: the page of the data whose link ends that way. */
    private String dynamicPage(String slug) {
        synchronized (lock) {
            for (JsonElement e : list("dynamic_pages")) {
                JsonObject p = e.getAsJsonObject();
                String link = str(p, "link");
                if (link != null && link.endsWith("pages/" + slug + ".html")) {
                    return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + str(p, "title")
                            + "</title></head><body>\n<h1>" + str(p, "title") + "</h1>\n"
                            + (str(p, "content") == null ? "" : str(p, "content")) + "\n</body></html>\n";
                }
            }
        }
        return null;
    }

    /** A link of the data with {@code {base}} replaced by this server's base URL. */
    public String link(String link) {
        return link == null ? null : link.replace("{base}", baseUrl());
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = SchoolServer.class.getClassLoader().getResourceAsStream("school.json");
        if (in == null) {
            throw new IOException("classpath resource school.json not found (stubs/school-server/data)");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
