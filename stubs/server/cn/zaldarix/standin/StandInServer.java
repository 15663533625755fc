/*
 * Stand-in for the app's backend (the real server also commands the cars, so it is not rebuilt).
 * A plain HTTP server on the JDK, bound to 127.0.0.1, answering the endpoints of cn.zaldarix.app.ApiUrls
 * with the envelope the app reads: {"status":{"success":..,"code":..,"msg":..},"data":..}.
 * It sets the session cookie JsonObjectPostRequest keeps, and holds its state in memory (State),
 * seeded from seed.json beside it. It does not check validateToken.
 * Run alone: java -cp target/classes:<deps> cn.zaldarix.standin.StandInServer [port]
 */
package cn.zaldarix.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** One endpoint: answers the data of a success, or throws Fail. */
    public interface Handler {
        Object handle(Call call) throws Fail;
    }

    /** A failure reply: status.success=false with its code and message. */
    public static class Fail extends Exception {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * An answer sent as it is, outside the envelope: for the endpoints whose reply the app reads
     * raw (a campaign's HTML page, the help page, a picture).
     */
    public static class Raw {
        public final int httpStatus;
        public final String contentType;
        public final byte[] body;

        /** Text, sent as UTF-8. */
        public Raw(int httpStatus, String contentType, String body) {
            this(httpStatus, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public Raw(int httpStatus, String contentType, byte[] body) {
            this.httpStatus = httpStatus;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /**
     * A success that also carries a code and message (status.success=true): the app's DetailedCallback
     * reads them beside the data, as its re-rent asks for (ec00058).
     */
    public static class Coded {
        public final String code;
        public final String msg;
        public final Object data;

        public Coded(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** One request: path, form fields, uploaded file names, and the session it belongs to. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final Session session;

        Call(String path, Map<String, String> params, Map<String, byte[]> files, Session session) {
            this.path = path;
            this.params = params;
            this.files = files;
            this.session = session;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** A required field: missing or empty answers ec0001, as the app's NetHelper names it. */
        public String need(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Fail("ec0001", "缺少参数: " + name);
            return v;
        }

        /**
         * The logged-in user of this session. A session the server no longer knows (expired) answers
         * ic0002, on which the app logs in again with its stored token and replays the request; a session
         * that never logged in answers ec00044 (the app clears the login and opens Login); a session
         * whose user logged in elsewhere since answers ec00045 (the app shows BeenLogoutActivity).
         */
        public State.User user() throws Fail {
            if (session.user != null && session.user.session != null && session.user.session != session) {
                throw new Fail("ec00045", "您的账号已在其他设备登录，如非本人操作请及时修改密码");
            }
            if (session.user != null) return session.user;
            if (session.expired) throw new Fail("ic0002", "会话已过期");
            throw new Fail("ec00044", "请先登录");
        }
    }

    /** Server side of the session cookie. */
    public static class Session {
        public State.User user;
        /** Made for a cookie the server did not know. */
        public boolean expired;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** What reached the server, in order: "path?field=value&..." (for tests and the start's printout). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(int port) throws IOException {
        state = State.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Routes.registerAll(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Whether a path has an endpoint already (an area that shares a path with another). */
    public boolean routed(String path) {
        return routes.containsKey(path);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every session, as a server restart does: the app's next request finds its session expired. */
    public void expireSessions() {
        sessions.clear();
    }

    /** The service address to save in the app's environment setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The requests that reached a path, newest last. */
    public List<String> calls(String path) {
        List<String> out = new ArrayList<>();
        synchronized (log) {
            for (String s : log) if (s.equals(path) || s.startsWith(path + "?")) out.add(s);
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        log.add(path + (params.isEmpty() ? "" : "?" + join(params)) + (files.isEmpty() ? "" : " files=" + files.keySet()));

        String sessionId = cookie(ex.getRequestHeaders().getFirst("Cookie"), "JSESSIONID");
        if (sessionId == null || !sessions.containsKey(sessionId)) {
            Session fresh = new Session();
            fresh.expired = sessionId != null;
            sessionId = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sessionId, fresh);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
        }
        Session session = sessions.get(sessionId);

        Map<String, Object> status = new LinkedHashMap<>();
        Map<String, Object> reply = new LinkedHashMap<>();
        Handler handler = routes.get(path);
        int httpStatus = 200;
        if (handler == null) {
            httpStatus = 404;
            status.put("success", false);
            status.put("code", "ec0003");
            status.put("msg", "no such endpoint: " + path);
        } else {
            try {
                Object data;
                synchronized (state) {
                    data = handler.handle(new Call(path, params, files, session));
                }
                if (data instanceof Raw) {
                    sendRaw(ex, (Raw) data);
                    return;
                }
                Coded coded = data instanceof Coded ? (Coded) data : new Coded("0", "", data);
                status.put("success", true);
                status.put("code", coded.code);
                status.put("msg", coded.msg);
                reply.put("status", status);
                reply.put("data", coded.data);
            } catch (Fail f) {
                status.put("success", false);
                status.put("code", f.code);
                status.put("msg", f.getMessage());
            } catch (RuntimeException e) {
                status.put("success", false);
                status.put("code", "ec0003");
                status.put("msg", "系统错误: " + e);
            }
        }
        reply.put("status", status);
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpStatus, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void sendRaw(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().add("Content-Type", raw.contentType);
        ex.sendResponseHeaders(raw.httpStatus, raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String cookie(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
        }
        return null;
    }

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
