// Stands in for the app's API server: TLS on 127.0.0.1:443 for gitee.com and api.dating-app.example, the
// config JSON the app fetches first, the API under /app/<Area>/<action>, uploaded and seeded pictures under
// /files/ and the help pages under /page/. Start: main (a person) or startOnce() (the app's tests).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.Store.m;

public final class ApiServer {
    static final String CONFIG_PATH = "/example-user/sample-project/raw/master/configMarrier.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface H { Map<String, Object> go(Req r) throws Exception; }

    /** An answer with result "0": the app toasts its tips. */
    static final class Err extends RuntimeException { Err(String tips) { super(tips); } }

    static Map<String, Object> ok(Object data) { return m("result", "1", "tips", "", "data", data); }
    static Map<String, Object> done(String tips) { return m("result", "1", "tips", tips); }

    /** One request: its parameters (query, form body or multipart text parts) and an uploaded file. */
    static final class Req {
        final Store s;
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName = "";
        Req(Store s) { this.s = s; }
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int page() { try { return Math.max(1, Integer.parseInt(p("page"))); } catch (NumberFormatException e) { return 1; } }
        /** The caller from uid + token (token = md5(uid + security code)), or null for a guest. */
        Store.User meOpt() {
            String uid = p("uid");
            if (uid.isEmpty()) return null;
            Store.User u = s.user(uid);
            if (u == null || !Store.md5(uid + Store.CODE).equalsIgnoreCase(p("token"))) throw new Err("登录已失效，请重新登录");
            return u;
        }
        Store.User me() { Store.User u = meOpt(); if (u == null) throw new Err("请先登录"); return u; }
        Store.User other(String key) { Store.User u = s.user(p(key)); if (u == null) throw new Err("用户不存在"); return u; }
    }

    final Store store;
    final Map<String, H> routes = new HashMap<>();

    ApiServer(Store store) {
        this.store = store;
        IndexApi.add(routes);
        MemberApi.add(routes);
        DyApi.add(routes);
    }

    /** For a person: java stubserver.ApiServer (see the README); Ctrl+C stops it. */
    public static void main(String[] args) throws Exception {
        start(false);
        System.out.println("[stubserver] listening on https://127.0.0.1:" + port() + " for gitee.com and api.dating-app.example (Ctrl+C stops)");
    }

    /** For the app's tests: starts the server once per JVM (across class loaders) and returns once it listens. */
    public static void startOnce() {
        synchronized ("stubserver.ApiServer.startOnce") {
            if (System.getProperty("stubserver.started") != null) return;
            try {
                start(true);
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start: " + e, e);
            }
            System.setProperty("stubserver.started", "https://127.0.0.1:" + port());
        }
    }

    static int port() { return Integer.getInteger("stubserver.port", 443); }

    static ApiServer start(boolean daemon) throws Exception {
        String ks = System.getProperty("stubserver.keystore", "stubs/server/target/server.p12");
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (var in = new FileInputStream(ks)) {
            k.load(in, "changeit".toCharArray());
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(ks + " is missing: build it with mvn -f stubs/server/pom.xml package");
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        ApiServer api = new ApiServer(Store.load());
        HttpsServer srv = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 0);
        srv.setHttpsConfigurator(new HttpsConfigurator(ssl));
        srv.createContext("/", api::handle);
        srv.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread t = new Thread(srv::start, "stubserver-start");
        t.setDaemon(daemon);
        t.start();
        t.join();
        return api;
    }

    void handle(HttpExchange ex) {
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals(CONFIG_PATH)) {
                out = json(m("result", "1", "tips", Store.BASE + "/app/"));
            } else if (path.startsWith("/files/")) {
                synchronized (store) { out = store.files.get(path.substring(7)); }
                type = fileType(path);
                if (out == null) { code = 404; type = "text/plain"; out = "not found".getBytes(); }
            } else if (path.startsWith("/page/")) {
                List<String> pg = store.pages.getOrDefault(path.substring(6), List.of("页面", "暂无内容"));
                type = "text/html;charset=UTF-8";
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pg.get(0) + "</title></head><body><h3>"
                        + pg.get(0) + "</h3><p>" + pg.get(1) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                String[] seg = path.split("/");
                String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
                H h = routes.get(key);
                Req r = parse(ex, body, key);
                Map<String, Object> res;
                synchronized (store) {
                    try {
                        if (h == null) throw new Err("接口不存在：" + key);
                        store.settle();
                        res = h.go(r);
                    } catch (Err e) {
                        res = m("result", "0", "tips", e.getMessage());
                    }
                }
                System.out.println("[stubserver] " + key + " uid=" + r.p("uid") + " -> " + res.get("result") + " " + res.get("tips"));
                out = json(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = json(m("result", "0", "tips", "服务器错误"));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            System.out.println("[stubserver] " + path + ": " + e);
        } finally {
            ex.close();
        }
    }

    static byte[] json(Object o) { return GSON.toJson(o).getBytes(StandardCharsets.UTF_8); }

    static String fileType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Reads query, form body or multipart parts, and checks the hash the app's CommonParamsInterceptor adds (log only). */
    Req parse(HttpExchange ex, byte[] body, String key) {
        Req r = new Req(store);
        List<String> signed = new ArrayList<>();
        String hash = "";
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            String d = dec(kv);
            if (d.startsWith("hash=")) hash = d.substring(5);
            else if (!d.isEmpty()) { signed.add(d); put(r.p, d); }
        }
        String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (ct.toLowerCase().startsWith("multipart/")) {
            multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r, signed);
        } else if (body.length > 0) {
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (kv.startsWith("hash=")) hash = dec(kv.substring(5));
                else if (!kv.isEmpty()) { signed.add(kv); put(r.p, dec(kv)); }
            }
        }
        if (!hash.isEmpty()) {
            Collections.sort(signed);
            StringBuilder b = new StringBuilder();
            for (String kv : signed) { String[] a = kv.split("=", -1); b.append(a.length > 1 ? a[1] : ""); }
            String want;
            try { want = Store.md5(dec(b + Store.CODE)); } catch (IllegalArgumentException e) { want = "?"; }
            if (!want.equalsIgnoreCase(hash)) System.out.println("[stubserver] " + key + ": hash differs from the parameters' hash");
        }
        return r;
    }

    static void put(Map<String, String> p, String kv) {
        int i = kv.indexOf('=');
        if (i < 0) p.put(kv, "");
        else p.put(kv.substring(0, i), kv.substring(i + 1));
    }

    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static void multipart(byte[] body, String boundary, Req r, List<String> signed) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
            if (f.find()) {
                r.file = content;
                r.fileName = f.group(1);
            } else if (n.find()) {
                String v = new String(content, StandardCharsets.UTF_8);
                r.p.put(n.group(1), v);
                if (headers.toLowerCase().contains("text/plain")) signed.add(n.group(1) + "=" + v);
            }
            i = next;
        }
    }

    static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }
}
