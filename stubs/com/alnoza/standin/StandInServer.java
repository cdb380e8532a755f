/*
 * Stand-in for the servers the app talks to and that can't be had here (the sticker API, the shop API,
 * the cross-promotion pages, the template and brand JSONs, the asset images, the geo-IP lookup).
 * Not part of the app: the tests and the start command run it on 127.0.0.1, and stubs/hosts (the JVM's
 * jdk.net.hosts.file) points the host names that the app's URLs name at this machine. It listens on the
 * ports those URLs use (80, 81 and 443); for https it makes a self-signed certificate for the host names
 * with keytool and has this JVM trust it. Each part of the outside world is a handler of its own,
 * registered below by host name; its data lives in stubs/data/.
 */
package com.alnoza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Folder of the data files (catalogues, tables, images). */
    public static final File DATA = new File(System.getProperty("standin.data", "stubs/data")).getAbsoluteFile();

    private static StandInServer running;

    private final Map<String, HttpHandler> hosts = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    private StandInServer() {
        hosts.put("ip-api.com", new GeoIp());
        hosts.put("stickers.example", new StickerApi());
        ShopApi shop = new ShopApi();
        hosts.put("api.shop.example", shop);
        hosts.put("dev.shop.example", shop);
        hosts.put("www.assets.example", new StaticFiles("assets"));
        hosts.put("ads.example", new ShareAds());
        hosts.put("www.casemaker.example", new StaticFiles("casemaker"));
        hosts.put("ads-host.example", new StaticFiles("ads"));
        hosts.put("templates.example", new StaticFiles("templates"));
    }

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.listen();
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer server : running.servers) server.stop(0);
            running = null;
        }
    }

    private void listen() throws Exception {
        HttpHandler router = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
                HttpHandler h = host == null ? null : hosts.get(host.toLowerCase());
                try {
                    if (h == null) sendText(ex, 404, "no such host: " + host);
                    else h.handle(ex);
                } catch (RuntimeException e) {
                    sendText(ex, 500, String.valueOf(e));
                } finally {
                    ex.close();
                }
            }
        };
        for (int port : new int[]{80, 81}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", router);
            server.start();
            servers.add(server);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", router);
        https.start();
        servers.add(https);
    }

    /** A self-signed certificate for every registered host name; this JVM's default trust store trusts it. */
    private SSLContext sslContext() throws Exception {
        // one certificate per set of host names, so a newly registered host is in it
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-tls-" + Integer.toHexString(hosts.keySet().hashCode()));
        dir.mkdirs();
        File keys = new File(dir, "server.p12");
        File trust = new File(dir, "trust.p12");
        File cert = new File(dir, "server.cer");
        if (!keys.exists() || !trust.exists()) {
            keys.delete();
            trust.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : hosts.keySet()) san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in server", "-ext", san.toString(), "-keystore", keys.getPath(),
                    "-storetype", "PKCS12", "-storepass", "standin");
            keytool("-exportcert", "-alias", "standin", "-keystore", keys.getPath(), "-storepass", "standin",
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                    "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", "standin");
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String a : args) cmd.add(a);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    // ---- helpers for the handlers ----

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a file of stubs/data (404 when it doesn't exist). */
    public static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
            sendText(ex, 404, "not found");
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".webp") ? "image/webp"
                : name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".html") || name.endsWith(".php") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    public static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A text file of stubs/data. */
    public static String readData(String path) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, path).toPath()), StandardCharsets.UTF_8);
    }

    /** The request's query parameters, decoded. */
    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> values = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return values;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }
}
