// Stand-in for the app's servers: its backend (AppConfig.baseUrl, homeUrl), the track API behind App's URL templates and the SDK backend (ApiClient), answering from data/*.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Paths: POST /backend (AppConfig.baseUrl), GET /home/ (AppConfig.homeUrl), GET /search/tracks, /tracks,
 * /media/{id}/stream/progressive, /audio/{id}.wav (track API), POST /sdk/{update,games,apps} (ApiClient.baseUrl
 * = /sdk/), GET /promo/{id}, /img/{name}.png (the promo links in the data), GET /counts (the recorded reports).
 */
public class StubServer {

    // AesCipher's key and IV; CryptoUtil reads its own from these system properties, with these defaults.
    static final String APP_KEY = "YOUR_AES_KEY_16B";
    static final String APP_IV = "sdfghjkl34567890";
    static final String SDK_KEY = System.getProperty("sdk.aes.key", "YOUR_SDK_KEY_16B");
    static final String SDK_IV = System.getProperty("sdk.aes.iv", "YOUR_SDK_IV_16BY");
    static final long TOKEN_WINDOW_SECONDS = 600;

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path data;
    private final String origin;
    private final Map<String, Map<String, Integer>> counts = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<Long, byte[]> audio = new ConcurrentHashMap<>();

    public StubServer(int port, Path data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        origin = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        route("/backend", this::backend);
        route("/home", this::home);
        route("/counts", this::counts);
        route("/search/tracks", this::search);
        route("/tracks", this::tracks);
        route("/media/", this::media);
        route("/audio/", this::audioFile);
        route("/sdk/", this::sdk);
        route("/promo/", this::promo);
        route("/img/", this::image);
        http.start();
    }

    public StubServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "0")),
                Paths.get(args.length > 1 ? args[1] : System.getProperty("stubserver.data", "stubs/stubserver/data")));
        System.out.println("AppConfig.baseUrl      = " + server.baseUrl());
        System.out.println("AppConfig.homeUrl      = " + server.homeUrl());
        System.out.println("App.searchUrlTemplate  = " + server.searchUrlTemplate());
        System.out.println("App.streamUrlTemplate  = " + server.streamUrlTemplate());
        System.out.println("ApiClient.baseUrl      = " + server.sdkBaseUrl());
        Thread.currentThread().join();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return origin + path;
    }

    public String baseUrl() {
        return url("/backend");
    }

    public String homeUrl() {
        return url("/home/");
    }

    public String searchUrlTemplate() {
        return url("/search/tracks?q={KEY_SEARCH}");
    }

    public String streamUrlTemplate() {
        return url("/tracks?ids={SONG_ID}");
    }

    public String sdkBaseUrl() {
        return url("/sdk/");
    }

    /** How many play_count / love_count reports arrived for an item id. */
    public int count(String kind, String itemId) {
        return counts.getOrDefault(kind, Map.of()).getOrDefault(itemId, 0);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- app backend

    private void home(HttpExchange ex) throws IOException {
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        JsonObject reply = new JsonObject();
        reply.addProperty("session", session);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        reply.addProperty("categories", categories().size());
        send(ex, 200, reply);
    }

    private void backend(HttpExchange ex) throws Exception {
        Map<String, String> form = form(ex);
        if (!md5TokenValid(form.get("token"))) {
            send(ex, 403, error("bad token"));
            return;
        }
        if (form.get("datas") == null || form.get("datas").isEmpty()) {
            send(ex, 400, error("no datas"));
            return;
        }
        JsonObject payload = JsonParser.parseString(appDecrypt(form.get("datas"))).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if ("push_count".equals(text(payload, "type"))) {
            String kind = text(payload, "type_push");
            String item = text(payload, "item_id");
            if (item == null || !("play_count".equals(kind) || "love_count".equals(kind))) {
                send(ex, 400, error("bad report"));
                return;
            }
            int n = counts.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()).merge(item, 1, Integer::sum);
            answer.addProperty("item_id", item);
            answer.addProperty(kind, n);
        } else {
            answer.add("data_app", categories());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("data", appEncrypt(answer.toString()));
        send(ex, 200, reply);
    }

    private void counts(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        for (Map.Entry<String, Map<String, Integer>> kind : counts.entrySet()) {
            JsonObject items = new JsonObject();
            kind.getValue().forEach(items::addProperty);
            reply.add(kind.getKey(), items);
        }
        reply.addProperty("sessions", sessions.size());
        send(ex, 200, reply);
    }

    /** sounds.json grouped by category, in the file's order: [{title, list_data: [{title, file_name}]}]. */
    private JsonArray categories() throws IOException {
        Map<String, JsonArray> byCategory = new LinkedHashMap<>();
        for (JsonElement e : read("sounds.json").getAsJsonArray()) {
            JsonObject sound = e.getAsJsonObject();
            JsonObject song = new JsonObject();
            song.addProperty("title", text(sound, "title"));
            song.addProperty("file_name", text(sound, "file_name"));
            byCategory.computeIfAbsent(text(sound, "category"), k -> new JsonArray()).add(song);
        }
        JsonArray list = new JsonArray();
        byCategory.forEach((title, songs) -> {
            JsonObject category = new JsonObject();
            category.addProperty("title", title);
            category.add("list_data", songs);
            list.add(category);
        });
        return list;
    }

    static boolean md5TokenValid(String token) throws Exception {
        if (token == null) return false;
        long now = System.currentTimeMillis() / 1000;
        for (long s = now - TOKEN_WINDOW_SECONDS; s <= now + TOKEN_WINDOW_SECONDS; s++) {
            if (token.equals(md5("" + s))) return true;
        }
        return false;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** AesCipher + UrlCoder: AES/CBC/NoPadding over the text padded with spaces, Base64, '+' '/' as '-' '_'. */
    public static String appEncrypt(String plain) throws Exception {
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[bytes.length + 16 - bytes.length % 16];
        java.util.Arrays.fill(padded, (byte) ' ');
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", APP_KEY, APP_IV).doFinal(padded);
        return Base64.getEncoder().encodeToString(sealed).replace('+', '-').replace('/', '_');
    }

    public static String appDecrypt(String sealed) throws Exception {
        byte[] raw = Base64.getMimeDecoder().decode(sealed.replace('-', '+').replace('_', '/'));
        byte[] plain = cipher(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", APP_KEY, APP_IV).doFinal(raw);
        return new String(plain, StandardCharsets.UTF_8).trim();
    }

    // ---- track API

    private void search(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String text = q.getOrDefault("q", "").toLowerCase().trim();
        int offset = Math.max(0, number(q.get("offset"), 0));
        int limit = Math.max(1, number(q.get("limit"), 10));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : read("tracks.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            String words = (text(t, "title") + " " + text(t, "genre")).toLowerCase();
            boolean all = true;
            for (String w : text.split("\\s+")) all &= words.contains(w);
            if (all) hits.add(t);
        }
        JsonArray collection = new JsonArray();
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) collection.add(track(hits.get(i), host(ex)));
        JsonObject reply = new JsonObject();
        reply.add("collection", collection);
        reply.addProperty("total_results", hits.size());
        // the last page's link is null, as the track API sends it
        reply.add("next_href", offset + limit < hits.size()
                ? new JsonPrimitive(host(ex) + "/search/tracks?q=" + URLEncoder.encode(q.getOrDefault("q", ""), StandardCharsets.UTF_8)
                + "&offset=" + (offset + limit) + "&limit=" + limit)
                : JsonNull.INSTANCE);
        send(ex, 200, reply);
    }

    private void tracks(HttpExchange ex) throws IOException {
        JsonArray list = new JsonArray();
        for (String id : query(ex).getOrDefault("ids", "").split(",")) {
            JsonObject t = findTrack(number(id.trim(), -1));
            if (t != null) list.add(track(t, host(ex)));
        }
        send(ex, 200, list);
    }

    /** /media/{id}/stream/progressive?client_id=…: the stream URL of one transcoding. */
    private void media(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        JsonObject t = parts.length == 5 ? findTrack(number(parts[2], -1)) : null;
        if (t == null || !"progressive".equals(parts[4])) {
            send(ex, 404, error("no such transcoding"));
        } else if (!query(ex).containsKey("client_id")) {
            send(ex, 401, error("client_id missing"));
        } else {
            JsonObject reply = new JsonObject();
            reply.addProperty("url", host(ex) + "/audio/" + t.get("id").getAsLong() + ".wav");
            send(ex, 200, reply);
        }
    }

    private void audioFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/audio/".length());
        JsonObject t = name.endsWith(".wav") ? findTrack(number(name.substring(0, name.length() - 4), -1)) : null;
        if (t == null) {
            send(ex, 404, error("no such file"));
            return;
        }
        byte[] wav = audio.computeIfAbsent(t.get("id").getAsLong(),
                id -> wav(t.get("freq").getAsInt(), t.get("duration").getAsInt()));
        send(ex, 200, "audio/wav", wav);
    }

    private JsonObject track(JsonObject t, String host) {
        JsonObject track = t.deepCopy();
        track.remove("freq");
        JsonObject format = new JsonObject();
        format.addProperty("protocol", "progressive");
        format.addProperty("mime_type", "audio/wav");
        JsonObject transcoding = new JsonObject();
        transcoding.addProperty("url", host + "/media/" + t.get("id").getAsLong() + "/stream/progressive");
        transcoding.addProperty("preset", "wav_16_8k");
        transcoding.addProperty("duration", t.get("duration").getAsLong());
        transcoding.add("format", format);
        JsonArray transcodings = new JsonArray();
        transcodings.add(transcoding);
        JsonObject media = new JsonObject();
        media.add("transcodings", transcodings);
        track.add("media", media);
        return track;
    }

    private JsonObject findTrack(long id) throws IOException {
        for (JsonElement e : read("tracks.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A mono 16-bit 8 kHz PCM WAV: a sine tone of the given pitch and length, fading in and out. */
    public static byte[] wav(int frequency, int millis) {
        int rate = 8000;
        int samples = rate * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        int fade = Math.max(1, Math.min(samples / 4, rate / 10));
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            b.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 12000 * envelope));
        }
        return b.array();
    }

    // ---- SDK backend

    private void sdk(HttpExchange ex) throws Exception {
        String endpoint = ex.getRequestURI().getPath().substring("/sdk/".length());
        Map<String, String> form = form(ex);
        if (!secondsTokenValid(form.get("token"))) {
            send(ex, 403, error("bad token"));
            return;
        }
        String pkg = form.get("package");
        if (pkg == null) {
            send(ex, 400, error("package missing"));
            return;
        }
        String plain;
        switch (endpoint) {
            case "update":
                plain = withHost("update.json", ex).toString();
                break;
            case "games": {
                JsonObject reply = new JsonObject();
                reply.add("data_apps", withHost("games.json", ex));
                plain = reply.toString();
                break;
            }
            case "apps": {
                JsonObject apps = withHost("apps.json", ex).getAsJsonObject();
                JsonArray others = new JsonArray();
                for (JsonElement d : apps.getAsJsonArray("dudes")) {
                    if (!pkg.equals(text(d.getAsJsonObject(), "package_name"))) others.add(d);
                }
                apps.add("dudes", others);
                plain = apps.toString();
                break;
            }
            default:
                send(ex, 404, error("no such endpoint"));
                return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("data", sdkEncrypt(plain));
        send(ex, 200, reply);
    }

    /** BroadcastHelper.encodeToken: Base64 of the client's unix seconds, which must be near ours. */
    static boolean secondsTokenValid(String token) {
        try {
            long sent = Long.parseLong(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).trim());
            return Math.abs(System.currentTimeMillis() / 1000 - sent) <= TOKEN_WINDOW_SECONDS;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** CryptoUtil: AES/CBC/PKCS5Padding, Base64. */
    public static String sdkEncrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", SDK_KEY, SDK_IV)
                .doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private void promo(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/promo/".length());
        JsonObject found = null;
        for (JsonElement e : read("apps.json").getAsJsonObject().getAsJsonArray("dudes")) {
            if (id.equals(text(e.getAsJsonObject(), "id"))) found = e.getAsJsonObject();
        }
        for (JsonElement e : read("games.json").getAsJsonObject().getAsJsonArray("apps")) {
            if (id.equals(text(e.getAsJsonObject(), "id"))) found = e.getAsJsonObject();
        }
        if (found == null) {
            send(ex, 404, error("no such promo"));
            return;
        }
        String description = text(found, "description");
        String html = "<html><head><title>" + text(found, "title") + "</title></head><body><h1>" + text(found, "title")
                + "</h1>" + (description == null ? "" : "<p>" + description + "</p>") + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** /img/{name}.png: one solid colour taken from the name; "-wide" names are banners. */
    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        boolean wide = name.contains("-wide");
        BufferedImage img = new BufferedImage(wide ? 320 : 96, wide ? 160 : 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.replace("-wide", "").hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- plumbing

    private void route(String path, Handler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                send(ex, 500, error(String.valueOf(e)));
            } finally {
                ex.close();
            }
        });
    }

    private static Cipher cipher(int mode, String transformation, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    private JsonElement read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8));
    }

    /** A data file with its {HOST} placeholders pointing at this server, as the client reached it. */
    private JsonElement withHost(String file, HttpExchange ex) throws IOException {
        String text = new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{HOST}", host(ex)));
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? origin : "http://" + host;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> query(HttpExchange ex) {
        return decode(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> decode(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
