// A stand-in for the app's back end (test code): a JDK HTTP server on loopback that answers every
// endpoint the app calls (sign-in, msf, free news, the trial form, article images, image
// annotation) from the data set stub-backend.json and the request, with an HTTPS listener on port
// 443 for the sign-in of accounts that live on the other host.
package com.dortevan.trp.stub.server;

import com.dortevan.trp.logic.base.BaseUserService;
import com.dortevan.trp.logic.network.RetrofitNetwork;
import com.dortevan.trp.ui.news.ArticleActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** The main sign-in host and the one some accounts live on (both loopback). */
    public static final String MAIN_HOST = "127.0.0.1", OTHER_HOST = "localhost";
    private static final String URL = "trp.stub.url", STATE = "trp.stub.state";
    private static final String[] COLOURS = {"black", "white", "grey", "red", "green", "blue", "yellow", "cyan", "magenta"};
    private static final int[] RGB = {0x000000, 0xffffff, 0x808080, 0xff0000, 0x008000, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff};
    private static HttpServer http, https;
    private static volatile StubBackend backend;

    private StubServer() { }

    /**
     * Starts the stand-in once per JVM and returns its base URL ("http://127.0.0.1:port/"). Each
     * Robolectric sandbox loads this class again, so the URL and the state tests read are kept in
     * the system properties (JDK types only), which every sandbox shares.
     */
    public static String start() throws Exception {
        synchronized (System.getProperties()) {
            String url = System.getProperty(URL);
            if (url != null) return url;
            backend = load();
            InetAddress loopback = InetAddress.getByName(MAIN_HOST);
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https = tls;
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread t = new Thread(task, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            url = "http://" + MAIN_HOST + ":" + http.getAddress().getPort() + "/";
            System.setProperty(URL, url);
            return url;
        }
    }

    /** Starts the stand-in and points the app's URL settings at it; call before the facade is built. */
    public static String pointApp() throws Exception {
        String url = start();
        RetrofitNetwork.apiBaseUrl = url;
        RetrofitNetwork.freeNewsBaseUrl = url + "trc/api/";
        BaseUserService.trialUrl = url + "landinglead/projects/submit/trial/";
        ArticleActivity.imageBaseUrl = url + "images/cia/large/";
        return url;
    }

    /** Stops the listeners this class loader started. */
    public static void stop() {
        synchronized (System.getProperties()) {
            if (http == null) return;
            http.stop(0);
            https.stop(0);
            http = https = null;
            System.clearProperty(URL);
        }
    }

    /** Puts back the data set's favourites, read flags and view counts and ends failRequests; sign-ins stay valid. */
    public static void reset() {
        StubServer.<AtomicBoolean>shared("reset", new AtomicBoolean()).set(true);
        failRequests(false);
    }

    /** The trial forms received, field by field. */
    public static List<Map<String, String>> trialLeads() {
        return shared("leads", new CopyOnWriteArrayList<Map<String, String>>());
    }

    /** Forgets every pragma, so the next signed-in request gets 401 and the app signs in again. */
    public static void dropSessions() {
        sessions().clear();
    }

    /** While on, every signed-in request gets 500, as when the back end or the network fails. */
    public static void failRequests(boolean on) {
        StubServer.<AtomicBoolean>shared("fail", new AtomicBoolean()).set(on);
    }

    private static Map<String, String> sessions() {
        return shared("sessions", new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, T initial) {
        Map<String, Object> state = (Map<String, Object>) System.getProperties().computeIfAbsent(STATE, k -> new ConcurrentHashMap<String, Object>());
        return (T) state.computeIfAbsent(key, k -> initial);
    }

    private static StubBackend load() throws IOException {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-backend.json"), StandardCharsets.UTF_8)) {
            return new StubBackend(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            if (StubServer.<AtomicBoolean>shared("reset", new AtomicBoolean()).getAndSet(false)) backend = load();
            String path = x.getRequestURI().getPath();
            byte[] body = read(x.getRequestBody());
            if (path.equals("/msf/auth/login")) {
                login(x);
            } else if (path.equals("/msf") && StubServer.<AtomicBoolean>shared("fail", new AtomicBoolean()).get()) {
                reply(x, 500, null);
            } else if (path.equals("/msf")) {
                String user = sessions().get(String.valueOf(x.getRequestHeaders().getFirst("pragma")));
                reply(x, user == null ? 401 : 200, user == null ? null : backend.msf(user, parse(body)));
            } else if (path.endsWith("/PublicNewsSearch/")) {
                reply(x, 200, backend.freeNews(parse(body)));
            } else if (path.startsWith("/landinglead/")) {
                Map<String, String> lead = new LinkedHashMap<>();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) lead.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
                boolean ok = lead.getOrDefault("email", "").contains("@") && !lead.getOrDefault("last_name", "").isEmpty();
                if (ok) trialLeads().add(lead);
                reply(x, ok ? 200 : 400, null);
            } else if (path.startsWith("/images/") && backend.hasImage(path.substring(path.lastIndexOf('/') + 1))) {
                image(x, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.equals("/v1/images:annotate")) {
                reply(x, 200, annotate(parse(body)));
            } else {
                reply(x, 404, null);
            }
        } catch (RuntimeException e) {
            if (!(e instanceof IllegalArgumentException)) e.printStackTrace();
            int code = e instanceof IllegalArgumentException ? 400 : 500;
            JsonObject error = StubBackend.one("ErrorCode", code);
            error.addProperty("ErrorMessage", String.valueOf(e.getMessage()));
            reply(x, code, error);
        } finally {
            x.close();
        }
    }

    /**
     * Basic credentials against the accounts: a wrong password gets 401 with fault 415; an account
     * of the other host gets 401 with that host in X-Tr-Sap; else 200 with X-Tr-Sap and a new pragma.
     */
    private static void login(HttpExchange x) throws IOException {
        String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
        String[] user = auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2) : new String[]{""};
        JsonObject account = backend.account(user[0]);
        Headers h = x.getResponseHeaders();
        if (account == null || user.length < 2 || !user[1].equals(StubBackend.str(account, "Password"))) {
            h.add("X-Tr-Faultcode", "415");
            h.add("X-Tr-Faultmessage", "Wrong e-mail or password");
            reply(x, 401, null);
            return;
        }
        String home = "other".equals(StubBackend.str(account, "Host")) ? OTHER_HOST : MAIN_HOST;
        h.add("X-Tr-Sap", home);
        if (!home.equals(x.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", ""))) {
            h.add("X-Tr-Faultcode", "302");
            h.add("X-Tr-Faultmessage", "This account signs in at " + home);
            reply(x, 401, null);
            return;
        }
        String pragma = UUID.randomUUID().toString();
        sessions().put(pragma, user[0].toLowerCase(Locale.US));
        h.add("pragma", pragma);
        reply(x, 200, null);
    }

    /** An article image: a PNG of one colour, picked by the image's name. */
    private static void image(HttpExchange x, String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) for (int i = 0; i < 160; i++) image.setRGB(i, y, RGB[3 + Math.floorMod(name.hashCode(), 6)]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        x.getResponseHeaders().set("Content-Type", "image/png");
        x.sendResponseHeaders(200, png.size());
        x.getResponseBody().write(png.toByteArray());
    }

    /** v1/images:annotate: the text tells the image's size, the label its dominant colour. */
    private static JsonObject annotate(JsonObject body) throws IOException {
        JsonArray responses = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("requests")) {
            JsonObject request = e.getAsJsonObject(), response = new JsonObject();
            byte[] bytes = Base64.getMimeDecoder().decode(request.getAsJsonObject("image").get("content").getAsString());
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            String text = (image == null ? "" : image.getWidth() + "x" + image.getHeight() + " image, ") + bytes.length + " bytes";
            Map<String, Integer> votes = new HashMap<>();
            int step = image == null ? 1 : Math.max(1, Math.max(image.getWidth(), image.getHeight()) / 64);
            for (int y = 0; image != null && y < image.getHeight(); y += step) {
                for (int x = 0; x < image.getWidth(); x += step) votes.merge(colour(image.getRGB(x, y)), 1, Integer::sum);
            }
            Map.Entry<String, Integer> top = votes.isEmpty() ? null : Collections.max(votes.entrySet(), Map.Entry.comparingByValue());
            for (JsonElement f : request.getAsJsonArray("features")) {
                boolean isText = "TEXT_DETECTION".equals(f.getAsJsonObject().get("type").getAsString());
                JsonObject a = StubBackend.one("description", isText ? text : top == null ? "unknown" : top.getKey());
                if (!isText && top != null) a.addProperty("score", top.getValue() / (double) votes.values().stream().mapToInt(v -> v).sum());
                JsonArray list = new JsonArray();
                list.add(a);
                response.add(isText ? "textAnnotations" : "labelAnnotations", list);
            }
            responses.add(response);
        }
        return StubBackend.one("responses", responses);
    }

    private static String colour(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < RGB.length; i++) {
            long d = 0;
            for (int shift = 0; shift < 24; shift += 8) d += (long) Math.pow(((rgb >> shift) & 0xff) - ((RGB[i] >> shift) & 0xff), 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return COLOURS[best];
    }

    /** A self-signed certificate for both host names, made by the running JDK's keytool; this JVM trusts it from now on. */
    private static SSLContext tls() throws Exception {
        File dir = Files.createTempDirectory("trp-stub").toFile(), keys = new File(dir, "keys.jks"), trust = new File(dir, "trust.jks");
        dir.deleteOnExit();
        keys.deleteOnExit();
        trust.deleteOnExit();
        char[] pass = "stubpass".toCharArray();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + OTHER_HOST,
                "-ext", "SAN=dns:" + OTHER_HOST + ",ip:" + MAIN_HOST, "-storetype", "JKS", "-keystore", keys.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass)).redirectErrorStream(true).start();
        String out = new String(read(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore ks = KeyStore.getInstance("JKS", "SUN"), ts = KeyStore.getInstance("JKS", "SUN");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, pass);
        }
        ts.load(null, null);
        ts.setCertificateEntry("stub", ks.getCertificate("stub"));
        try (OutputStream o = new FileOutputStream(trust)) {
            ts.store(o, pass);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        // The default provider: under Robolectric that is Conscrypt, whose EC parameters the JDK's
        // own TLS engine can't start with. The first engine is made now, while the providers are
        // those the handshakes will see.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        return ctx;
    }

    private static void reply(HttpExchange x, int code, JsonElement body) throws IOException {
        byte[] b = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        if (body != null) x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
    }

    private static JsonObject parse(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
