// Stand-in for the coach app's server (the real one cannot be had here): a small loopback HTTP server
// that answers /mobile/index.php?act=A&op=O with the envelope the app's GsonResponseConverter reads.
package com.qualedor.isport.coach.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Envelope: success {"code":200,["hasmore","page_total",]"datas":...}; error {"code":400,"datas":{"error":msg}};
 * a wrong or missing key {"code":400,"login":"0","datas":{"error":"请登录"}} (the app throws UnLoginException).
 * Handlers are registered per "act/op" (see {@link CoachEndpoints}); later work adds one line and one method each.
 */
public final class CoachServer {
    public static final String DATA_PROPERTY = "coach.server.data";
    public static final String DEFAULT_DATA = "stubs/server/coach-data.json";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One endpoint: returns the "datas" payload (any Gson-serialisable value, a JsonElement, a String, or a {@link Paged}). */
    public interface Handler { Object handle(Call call); }

    /** Thrown by handlers: an error envelope, with login="0" when {@code login} is set. */
    public static final class Fail extends RuntimeException {
        final boolean login;
        Fail(String message, boolean login) { super(message); this.login = login; }
    }
    public static Fail fail(String message) { return new Fail(message, false); }
    public static Fail notLoggedIn() { return new Fail("请登录", true); }

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String field, fileName, contentType;
        public final byte[] bytes;
        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field; this.fileName = fileName; this.contentType = contentType; this.bytes = bytes;
        }
    }

    /** A list page: "datas" plus the envelope's hasmore/page_total. */
    public static final class Paged {
        final Object datas; final boolean hasmore; final int pageTotal;
        Paged(Object datas, boolean hasmore, int pageTotal) { this.datas = datas; this.hasmore = hasmore; this.pageTotal = pageTotal; }
    }

    /** One request: merged query + form/multipart fields, uploaded files, and the member its key belongs to. */
    public static final class Call {
        public final Map<String, String> params;
        public final Map<String, Upload> files;
        public final CoachData data;
        public final String baseUrl;
        String memberId;

        Call(Map<String, String> params, Map<String, Upload> files, CoachData data, String baseUrl) {
            this.params = params; this.files = files; this.data = data; this.baseUrl = baseUrl;
        }
        public String param(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
        public int intParam(String name, int fallback) {
            try { return Integer.parseInt(param(name)); } catch (NumberFormatException e) { return fallback; }
        }
        /** The member of a valid key; a missing key is answered with login="0". */
        public JsonObject member() {
            JsonObject m = memberId == null ? null : data.row("members", "member_id", memberId);
            if (m == null) throw notLoggedIn();
            return m;
        }
        /** Pages rows by "page" (page size, default 10) and "curpage" (1-based), under listKey in "datas". */
        public Paged page(String listKey, List<? extends JsonElement> rows) {
            int size = Math.max(1, intParam("page", 10)), cur = Math.max(1, intParam("curpage", 1));
            int total = (rows.size() + size - 1) / size;
            List<? extends JsonElement> slice = rows.subList(Math.min(rows.size(), (cur - 1) * size), Math.min(rows.size(), cur * size));
            JsonObject datas = new JsonObject();
            datas.add(listKey, GSON.toJsonTree(slice));
            return new Paged(datas, cur < total, total);
        }
        /** Keeps an uploaded file and returns the URL the stand-in serves it at. */
        public String store(Upload upload) { return baseUrl + data.store(upload); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final CoachData data;
    private final Map<String, Handler> routes = new HashMap<>();

    private CoachServer(HttpServer http, CoachData data) {
        this.http = http; this.data = data;
        this.pool = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "coach-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/mobile/index.php", this::serveApi);
        http.createContext("/upload/", this::serveUpload);
        http.createContext("/qiniu", ex -> TrainEndpoints.qiniuUpload(ex, data));
        CoachEndpoints.register(this);
        TrainEndpoints.register(this);
    }

    public static CoachServer start() { return start(0); }
    public static CoachServer start(int port) { return start(port, Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA))); }
    public static CoachServer start(int port, Path dataFile) {
        try {
            CoachServer server = new CoachServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), CoachData.load(dataFile));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public int port() { return http.getAddress().getPort(); }
    public CoachData data() { return data; }
    /** The last SMS code sent to this phone (there is no SMS here), or null. */
    public String lastCaptcha(String phone) { return data.lastCaptcha(phone); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Adds or replaces the handler of "act/op". */
    public void on(String actOp, Handler handler) { routes.put(actOp, handler); }

    public static void main(String[] args) {
        CoachServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Coach server stand-in at " + server.baseUrl() + "  (data: "
                + System.getProperty(DATA_PROPERTY, DEFAULT_DATA) + ")");
    }

    private void serveApi(HttpExchange ex) throws IOException {
        JsonObject env = new JsonObject();
        try {
            if (!"/mobile/index.php".equals(ex.getRequestURI().getPath())) throw fail("not found");
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, type, params, files);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), params);
            Call call = new Call(params, files, data, baseUrl());
            String route = call.param("act") + "/" + call.param("op");
            Object out;
            synchronized (data) {
                Handler handler = routes.get(route);
                if (handler == null) throw fail("接口不存在: " + route);
                if (params.containsKey("key") && (call.memberId = data.memberOfKey(call.param("key"))) == null) throw notLoggedIn();
                out = handler.handle(call);
            }
            env.addProperty("code", 200);
            if (out instanceof Paged) {
                Paged p = (Paged) out;
                env.addProperty("hasmore", p.hasmore);
                env.addProperty("page_total", p.pageTotal);
                out = p.datas;
            }
            env.add("datas", out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out));
        } catch (RuntimeException e) {
            if (!(e instanceof Fail)) e.printStackTrace();
            env = new JsonObject();
            env.addProperty("code", 400);
            if (e instanceof Fail && ((Fail) e).login) env.addProperty("login", "0");
            JsonObject error = new JsonObject();
            error.addProperty("error", e instanceof Fail ? e.getMessage() : "服务器错误: " + e);
            env.add("datas", error);
        }
        reply(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void serveUpload(HttpExchange ex) throws IOException {
        Upload upload = data.upload(ex.getRequestURI().getPath());
        if (upload == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else reply(ex, 200, upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.bytes);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /** multipart/form-data: fields go to params, file parts (those with a filename) to files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, Upload> files) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) throw fail("multipart without boundary");
        String text = new String(body, StandardCharsets.ISO_8859_1), delimiter = "\r\n--" + m.group(1);
        int pos = ("\r\n" + text).indexOf(delimiter) - 2;
        while (pos >= -2 && !text.startsWith("--", pos + delimiter.length())) {
            int start = pos + delimiter.length() + 2, end = text.indexOf(delimiter, start), head = text.indexOf("\r\n\r\n", start);
            if (end < 0 || head < 0 || head > end) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, end);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            Matcher type = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
            if (fileName != null) files.put(name, new Upload(name, fileName, type.find() ? type.group(1) : null, content));
            else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
            pos = end;
        }
    }

    private static String attribute(String headers, String attribute) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
