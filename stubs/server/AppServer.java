// Stand-in for the app's server: a small local replacement (JDK HttpServer + Gson) that answers every
// endpoint the app calls, in the envelopes the app parses, from its own in-memory state and catalogue.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP side of the stand-in server: binds 127.0.0.1, parses form / multipart / signed bodies,
 * routes each path to a handler and wraps the result in the envelope the app expects.
 * <ul>
 * <li>object and String results: {"code":"1","message":..,"data":..}</li>
 * <li>list results: {"code":"1","msg":..,"data":[..]}</li>
 * <li>multipart chat uploads: {"code":1,"message":..,"data":..} (int code)</li>
 * <li>POST /ping?t=..&s=uid with body "uid;proto;signVer;sig;time;seq;content": a JSON array of the
 * messages queued for that uid</li>
 * <li>GET /files/NAME: a file the app uploaded; GET /static/NAME: a file of the static/ folder beside
 * catalogue.json; GET of a path listed in the catalogue's "pages": that HTML page</li>
 * </ul>
 * Every error reply carries both "message" and "msg", so either parser shows the text.
 */
public class AppServer {

    public static final int DEFAULT_PORT = 8866;

    /** A handler's answer before it is wrapped. */
    interface Handler {
        Object handle(Req req);
    }

    /** How a path's result is wrapped. */
    enum Kind { OBJECT, LIST, UPLOAD, RAW }

    /** A refusal: becomes {"code":code,"message":message}. */
    static class ApiError extends RuntimeException {
        final String code;
        final long delayMs;

        ApiError(String code, String message) {
            this(code, message, 0);
        }

        ApiError(String code, String message, long delayMs) {
            super(message);
            this.code = code;
            this.delayMs = delayMs;
        }
    }

    /** A file part of a multipart body. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request: its path, its parameters (query, then form fields) and its file parts. */
    static class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String base;

        Req(String path) {
            this.path = path;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return !str(key).isEmpty();
        }

        long num(String key, long def) {
            try {
                return Long.parseLong(str(key));
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(str(key));
                } catch (NumberFormatException e2) {
                    return def;
                }
            }
        }

        int page() {
            return (int) Math.max(1, num("page", 1));
        }
    }

    /** Paths whose "uid" names someone other than the caller (so it does not mark anyone online). */
    private static final java.util.Set<String> NOT_CALLER_UID = new java.util.HashSet<>(java.util.Arrays.asList(
            "room/chatroomUser", "home/isOnline", "social/groupReply"));

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Kind> kinds = new HashMap<>();
    final State state;

    private AppServer(int port, State state) throws IOException {
        this.state = state;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        this.pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        new UserApi(state).register(this);
        new WalletApi(state).register(this);
        new AppApi(state).register(this);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the catalogue found beside it. */
    public static AppServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts a server with the given catalogue file (null: stubs/server/catalogue.json or the class path). */
    public static AppServer start(int port, String cataloguePath) throws IOException {
        AppServer s = new AppServer(port, new State(Catalogue.load(cataloguePath)));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's server_url setting should hold. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this phone number, or null. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    /** The server's state, for tests that look at what a call did. */
    public State state() {
        return state;
    }

    void route(String path, Kind kind, Handler handler) {
        routes.put(path, handler);
        kinds.put(path, kind);
    }

    void object(String path, Handler h) {
        route(path, Kind.OBJECT, h);
    }

    void list(String path, Handler h) {
        route(path, Kind.LIST, h);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("static/")) {
                serveStatic(ex, path.substring("static/".length()));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("ping")) {
                send(ex, 200, "application/json", ping(ex, new String(body, StandardCharsets.UTF_8)));
                return;
            }
            String page = "GET".equalsIgnoreCase(ex.getRequestMethod()) ? state.catalogue.page(path) : null;
            if (page != null) {
                send(ex, 200, "text/html", page);
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                JsonObject o = error("404", "unknown path: " + path);
                send(ex, 404, "application/json", o.toString());
                return;
            }
            Req req = parse(ex, path, body);
            send(ex, 200, "application/json", answer(kinds.get(path), h, req));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", error("500", String.valueOf(e)).toString());
        }
    }

    private String answer(Kind kind, Handler h, Req req) {
        Object data;
        try {
            synchronized (state) {
                if (!NOT_CALLER_UID.contains(req.path)) {
                    state.touch(req.params.get("uid"));
                }
                data = h.handle(req);
            }
        } catch (ApiError e) {
            if (e.delayMs > 0) {
                try {
                    Thread.sleep(e.delayMs);
                } catch (InterruptedException ignored) {
                }
            }
            JsonObject o = error(e.code, e.getMessage());
            if (kind == Kind.UPLOAD) {
                o.addProperty("code", parseInt(e.code));
            }
            return o.toString();
        }
        if (kind == Kind.RAW) {
            return GSON.toJson(data);
        }
        JsonObject o = new JsonObject();
        if (kind == Kind.UPLOAD) {
            o.addProperty("code", 1);
        } else {
            o.addProperty("code", "1");
        }
        o.addProperty(kind == Kind.LIST ? "msg" : "message", "ok");
        if (kind == Kind.LIST) {
            o.add("data", data == null ? new JsonArray() : GSON.toJsonTree(data));
        } else if (data instanceof String) {
            o.addProperty("data", (String) data);
        } else {
            o.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
        }
        return o.toString();
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The push poll: verifies the signature RequestSigner made, then hands over the queued messages. */
    private String ping(HttpExchange ex, String body) {
        String[] f = body.split(";", 7);
        if (f.length < 7) {
            return error("400", "bad poll body").toString();
        }
        synchronized (state) {
            State.Account a = state.account(f[0]);
            if (a == null) {
                return error("109", "unknown uid").toString();
            }
            String expected = State.md5(f[0] + f[1] + f[2] + f[4] + f[5] + a.imToken + f[6]);
            if (!expected.equals(f[3]) || !String.valueOf(State.PROTO_VER).equals(f[1])
                    || !String.valueOf(State.SIGN_VER).equals(f[2])) {
                return error("403", "bad signature").toString();
            }
            a.lastSeen = System.currentTimeMillis();
            return GSON.toJson(state.takeMessages(a));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        State.StoredFile f;
        synchronized (state) {
            f = state.file(name);
        }
        if (f == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType);
        ex.sendResponseHeaders(200, f.bytes.length == 0 ? -1 : f.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(f.bytes);
        }
    }

    /** Catalogue pictures: files under static/ beside catalogue.json, when that folder exists. */
    private void serveStatic(HttpExchange ex, String name) throws IOException {
        java.io.File dir = state.catalogue.staticDir();
        java.io.File f = dir == null || name.contains("..") ? null : new java.io.File(dir, name);
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
        String type = java.net.URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex, String path, byte[] body) {
        Req req = new Req(path);
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host) + "/";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            decodeForm(query, req.params);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).replace("\"", "");
                int semi = boundary.indexOf(';');
                if (semi >= 0) {
                    boundary = boundary.substring(0, semi);
                }
                parseMultipart(body, boundary.trim(), req);
            }
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecode(k), urlDecode(v));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, new Upload(fileName, data));
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** Reads name="..." / filename="..." out of a part's Content-Disposition. */
    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static JsonElement tree(Object o) {
        return GSON.toJsonTree(o);
    }

    /** java server.AppServer [port] [catalogue.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        AppServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("stand-in server listening on " + s.url() + " (catalogue: " + s.state.catalogue.source + ")");
    }
}
