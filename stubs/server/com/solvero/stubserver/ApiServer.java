// Stand-in for the app's API server (test use only): HTTP transport, routing, envelope and session checks.
package com.solvero.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One server, two hosts as path prefixes: "/api/" (AppConfig.getApiHost()) and "/h5/" (AppConfig.h5Host),
 * plus "/img/" (placeholder pictures) and "/upload/" (files the app uploaded).
 */
public class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** How a route treats the signed params (uid, time, access_key). */
    enum Auth { ANY, USER, QUIET }

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final String signKey;
    final Crypto crypto = new Crypto();
    final Data data = new Data();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private H5Pages pages;

    public ApiServer(String signKey) {
        this.signKey = signKey;
    }

    public ApiServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "stub-api-server");
            t.setDaemon(true);
            return t;
        }));
        data.load("http://127.0.0.1:" + port() + "/");
        AccountRoutes.register(this);
        ToolRoutes.register(this);
        CommunityRoutes.register(this);
        TradeRoutes.register(this);
        pages = new H5Pages(data);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiHost() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String h5Host() {
        return "http://127.0.0.1:" + port() + "/h5/";
    }

    /** The last SMS code issued for that phone (any type), or null. */
    public String lastSmsCode(String phone) {
        synchronized (data) {
            return data.lastSms.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer(args.length > 0 ? args[0] : "stub-sign-key").start();
        System.out.println("api host: " + s.apiHost());
        System.out.println("h5 host:  " + s.h5Host());
        Thread.currentThread().join();
    }

    void on(String path, Auth auth, Handler h) {
        routes.put(path, new Route(auth, h));
    }

    // transport

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.startsWith("/h5/Chip/getChip")) {
                api(ex, "Chip/getChip");
            } else if (path.startsWith("/h5/")) {
                Req r = parse(ex, path.substring(4));
                synchronized (data) {
                    r.user = identify(r, false);
                    send(ex, 200, "text/html; charset=utf-8", pages.render(r).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Data.placeholderPng(path));
            } else if (path.startsWith("/upload/") && data.uploads.containsKey(path)) {
                send(ex, 200, "image/jpeg", data.uploads.get(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        Route route = routes.get(path);
        try {
            if (route == null) throw new ApiError(404, "接口不存在: " + path);
            Req r = parse(ex, path);
            Object result;
            synchronized (data) {
                try {
                    r.user = identify(r, true);
                } catch (ApiError e) {
                    if (route.auth != Auth.QUIET) throw e;
                }
                if (route.auth == Auth.USER && r.user == null) throw new ApiError(200037, "请先登录");
                result = route.handler.handle(r);
            }
            env.put("code", 200);
            env.put("msg", r.msg);
            env.put("data", result == null ? Map.of() : result);
        } catch (ApiError e) {
            env.put("code", e.code);
            env.put("msg", e.getMessage());
            env.put("data", Map.of());
        } catch (Exception e) {
            e.printStackTrace();
            env.put("code", 500);
            env.put("msg", "服务器错误: " + e);
            env.put("data", Map.of());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // sessions

    /**
     * The user whose signed params are valid, null when none are sent.
     * 200037: no live session for the uid or a wrong key; 200035: signed with a token a newer login replaced;
     * 100067: a time more than ten minutes off.
     */
    Data.Account identify(Req r, boolean strict) {
        String uid = r.str("uid"), key = r.str("access_key"), time = r.str("time");
        if (key.isEmpty()) return null;
        String uuid = r.str("uuid");
        Data.Session s = data.sessions.get(uid);
        Data.Account a = data.accounts.get(uid);
        if (s != null && a != null && key.equals(Crypto.accessKey(uid, uuid, s.token, time, signKey))) {
            long skew = Math.abs(Crypto.decodeTime(time) - System.currentTimeMillis() / 1000);
            if (skew > 600) {
                if (strict) throw new ApiError(100067, "登录超时，请重新登录");
                return null;
            }
            return a;
        }
        if (!strict) return null;
        for (String old : data.retiredTokens.getOrDefault(uid, List.of())) {
            if (key.equals(Crypto.accessKey(uid, uuid, old, time, signKey))) {
                throw new ApiError(200035, "您的账号已在其他设备登录");
            }
        }
        throw new ApiError(200037, "登录已失效，请重新登录");
    }

    // requests

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req(path);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) r.files.put(name, content);
                else r.params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** An application error: the envelope carries this code and message. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: path, form/query/multipart params, uploaded files and the verified user. */
    static class Req {
        final String path;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        Data.Account user;
        String msg = "成功";

        Req(String path) {
            this.path = path;
        }

        String str(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? "" : v.get(v.size() - 1).trim();
        }

        List<String> all(String k) {
            return params.getOrDefault(k, List.of());
        }

        String need(String k, String label) {
            String v = str(k);
            if (v.isEmpty()) throw new ApiError(100001, "请填写" + label);
            return v;
        }

        int integer(String k, int def) {
            try {
                return Integer.parseInt(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String k, double def) {
            try {
                return Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Data.Account user() {
            if (user == null) throw new ApiError(200037, "请先登录");
            return user;
        }
    }

    // reply helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** The page shape {list, currentpage, pagesize, maxcount, maxpage}; params "page" and "page_size". */
    static Map<String, Object> page(Req r, List<?> all, int defaultSize) {
        int size = Math.max(1, r.integer("page_size", defaultSize));
        int page = Math.max(1, r.integer("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return m("list", all.subList(from, Math.min(all.size(), from + size)),
                "currentpage", page, "pagesize", size, "maxcount", all.size(),
                "maxpage", (all.size() + size - 1) / size);
    }

    static ApiError fail(int code, String msg) {
        return new ApiError(code, msg);
    }
}
