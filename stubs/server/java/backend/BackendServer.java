/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on loopback (the JDK's
 * com.sun.net.httpserver) that answers each path the app calls with {code, message, data}. Each user's
 * state is kept by the `yid` cookie (or a `yid` parameter); the answers are computed from the request and
 * that state. Data (questions, apps, tasks...) lives in JSON files under stubs/server/resources/backend/.
 * Compiled with the tests only; the app's HTTP client stand-in (com.appbox.retrofithttp) sends every
 * request here once the system property `appbox.server` names this server's address.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appbox.retrofithttp.request.BaseRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    /** The system property the HTTP client stand-in reads for the server's address. */
    public static final String PROPERTY = "appbox.server";

    /** One path's handler: returns the response's data, or throws {@link Refused} for a non-1 code. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A refusal: the response carries this code and message and no data. */
    public static class Refused extends RuntimeException {
        public final int code;
        public final Object data;

        public Refused(int code, String message) {
            this(code, message, null);
        }

        /** A refusal that still carries data, as some codes do (e.g. "already bound" with the account). */
        public Refused(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** An answer sent as it is, without the {code, message, data} envelope (a few paths answer bare JSON). */
    public static class Raw {
        public final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    /** One user's state on the server, found by the `yid` cookie. */
    public static class User {
        public final String yid;
        public final String userId;
        public final Map<String, Object> state = new ConcurrentHashMap<>();

        User(String yid, String userId) {
            this.yid = yid;
            this.userId = userId;
        }

        public int getInt(String key, int def) {
            Object v = state.get(key);
            return v == null ? def : ((Number) v).intValue();
        }

        public double getDouble(String key, double def) {
            Object v = state.get(key);
            return v == null ? def : ((Number) v).doubleValue();
        }

        public String getString(String key, String def) {
            Object v = state.get(key);
            return v == null ? def : v.toString();
        }
    }

    /** One request: its parameters (query and form body) and user. */
    public static class Call {
        public final Map<String, String> params;
        public final User user;

        Call(Map<String, String> params, User user) {
            this.params = params;
            this.user = user;
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private static BackendServer running;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextUser = new AtomicInteger(1000);
    /** Every path asked, in order: tests read it to see what the app called. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswer;

    /** Starts a fresh server on a free loopback port and points the app's HTTP client at it. */
    public static synchronized BackendServer start() throws IOException {
        stop();
        BackendServer s = new BackendServer();
        Routes.installAll(s);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::serve);
        s.server.start();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + s.server.getAddress().getPort());
        running = s;
        return s;
    }

    /** Stops the running server; the app's requests then fail as offline. */
    public static synchronized void stop() {
        System.clearProperty(PROPERTY);
        if (running != null) {
            // answers under way reach the app (and its main looper) before the test that asked ends
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end
                    && (running.busy.get() > 0 || System.currentTimeMillis() - running.lastAnswer < 50)) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    break;
                }
            }
            running.server.stop(0);
            running = null;
        }
        // requests still on their way now fail; their answers are handed to the main looper before the test ends,
        // not into the next test's
        try {
            Field pool = BaseRequest.class.getDeclaredField("executor");
            pool.setAccessible(true);
            ThreadPoolExecutor client = (ThreadPoolExecutor) pool.get(null);
            for (long end = System.currentTimeMillis() + 2000; client.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A new user with a new yid, as a login that knows no account makes. */
    public User newUser() {
        int n = nextUser.incrementAndGet();
        User u = new User("yid_" + n, String.valueOf(n));
        users.put(u.yid, u);
        return u;
    }

    public User user(String yid) {
        return yid == null ? null : users.get(yid);
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString(StandardCharsets.UTF_8), params);
        }
        String yid = params.get("yid");
        List<String> cookies = ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList());
        for (String header : cookies) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("yid") && !kv[1].isEmpty()) {
                    yid = kv[1];
                }
            }
        }
        calls.add(path);
        JSONObject out = new JSONObject(true);
        Route route = routes.get(path);
        if (route == null) {
            out.put("code", 404);
            out.put("message", "no such path: " + path);
        } else {
            try {
                Object data = route.handle(new Call(params, user(yid)));
                if (data instanceof Raw) {
                    out = (JSONObject) ((Raw) data).body;
                } else {
                    out.put("code", 1);
                    out.put("message", "ok");
                    out.put("data", data == null ? new JSONObject() : data);
                }
            } catch (Refused r) {
                out.put("code", r.code);
                out.put("message", r.getMessage());
                if (r.data != null) {
                    out.put("data", r.data);
                }
            } catch (Exception e) {
                out.put("code", 500);
                out.put("message", String.valueOf(e));
            }
        }
        byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** The user a call needs: refuses calls that carry no known yid, as the real server does for guests. */
    public static User needUser(Call call) {
        if (call.user == null) {
            throw new Refused(-1, "not logged in");
        }
        return call.user;
    }

    /** Reads a data file from stubs/server/resources/backend/. */
    public static Object data(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            return JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    public static JSONArray dataArray(String name) {
        return (JSONArray) data(name);
    }

    public static JSONObject dataObject(String name) {
        return (JSONObject) data(name);
    }

    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static Map<String, User> users(BackendServer s) {
        return new HashMap<>(s.users);
    }
}
