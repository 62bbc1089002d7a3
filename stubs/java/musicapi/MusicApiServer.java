// Stand-in for the app's music API (http://music-api.example/dance/api/web/v1/) and file server
// (http://music-server.example/web-backend-music-remix/files/...), which can't be reached here.
// Every answer is computed from stubs/data/music.json (and the files under stubs/data/files/).
// The app reaches it through the JVM proxy settings (http.proxyHost / http.proxyPort) with its URLs
// unchanged, so requests carry either an absolute URI (proxy form) or a plain path; only the
// URI's path is used for dispatch.
package musicapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in HTTP server for the music API and its file server.
 *
 * <p>Endpoints (the {@code /dance/api/web/v1/} prefix is optional):
 * <ul>
 *   <li>GET settings, GET categorys</li>
 *   <li>POST song/new-song (category_app, page_size, page, type), song/list (category_id,
 *       page_size, page), song/search (song_name, page_size, page, category_id)</li>
 *   <li>GET .../files/{mp3,thumbnail,category}/&lt;name&gt;</li>
 * </ul>
 * Anything else gets a 404 with a short JSON error.
 */
public final class MusicApiServer {

    private static final String API_PREFIX = "/dance/api/web/v1/";
    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int DEFAULT_PAGE = 0;
    private static final int DEFAULT_TYPE = 2; // SongSortType.CUSTOM
    private static final Pattern FILE_PATH = Pattern.compile(".*/files/(mp3|thumbnail|category)/([^/]+)");
    private static final Pattern DIACRITICS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    private static final Pattern D_STROKE = Pattern.compile("[\u0111\u0110]");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;

    private MusicApiServer(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static MusicApiServer start(int port) {
        File dataDir = dataDir();
        loadData(dataDir); // fail fast if the data file is missing or broken
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            final AtomicInteger count = new AtomicInteger();
            ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "music-api-stub-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
            final MusicApiServer result = new MusicApiServer(http, executor, dataDir);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    result.handle(exchange);
                }
            });
            http.setExecutor(executor);
            http.start();
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start music API stub on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8089;
        MusicApiServer s = start(port);
        System.out.println("Music API stub listening on 127.0.0.1:" + s.port()
                + " (data: " + s.dataDir.getAbsolutePath() + ")");
        System.out.println("Proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
        System.out.flush();
        // The HTTP dispatcher thread keeps the JVM alive until it is killed.
    }

    // ---------------------------------------------------------------- data

    private static File dataDir() {
        String prop = System.getProperty("musicapi.data");
        return new File(prop != null && !prop.isEmpty() ? prop : "stubs/data");
    }

    private static JsonObject loadData(File dir) {
        File f = new File(dir, "music.json");
        try (Reader r = new InputStreamReader(new java.io.FileInputStream(f), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + f.getAbsolutePath(), e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            if (rawPath == null) {
                rawPath = "/";
            }
            Matcher m = FILE_PATH.matcher(rawPath);
            if (m.matches()) {
                serveFile(ex, m.group(1), m.group(2));
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path == null) {
                path = "/";
            }
            String p = path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length())
                    : path.replaceFirst("^/+", "");
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            JsonObject data = loadData(dataDir);
            if (p.equals("settings")) {
                JsonObject inner = new JsonObject();
                inner.add("settings", settings(data));
                JsonObject out = new JsonObject();
                out.add("data", inner);
                sendJson(ex, 200, out);
            } else if (p.equals("categorys")) {
                JsonObject inner = new JsonObject();
                inner.add("categorys", categories(data));
                JsonObject out = new JsonObject();
                out.add("data", inner);
                sendJson(ex, 200, out);
            } else if (p.equals("song/new-song")) {
                Map<String, String> form = readForm(ex);
                int type = intParam(form, "type", DEFAULT_TYPE);
                if (type < 0 || type > 3) {
                    type = DEFAULT_TYPE;
                }
                List<JsonObject> songs = songs(data);
                Collections.sort(songs, comparator(type));
                sendSongs(ex, page(songs, form));
            } else if (p.equals("song/list")) {
                Map<String, String> form = readForm(ex);
                int categoryId = intParam(form, "category_id", 1);
                List<JsonObject> result = new ArrayList<JsonObject>();
                for (JsonObject s : songs(data)) {
                    if (intOf(s, "category_id") == categoryId) {
                        result.add(s);
                    }
                }
                sendSongs(ex, page(result, form));
            } else if (p.equals("song/search")) {
                Map<String, String> form = readForm(ex);
                int categoryId = intParam(form, "category_id", 0);
                String query = form.get("song_name");
                String needle = normalizeForSearch(query == null ? "" : query);
                List<JsonObject> result = new ArrayList<JsonObject>();
                for (JsonObject s : songs(data)) {
                    if (categoryId != 0 && intOf(s, "category_id") != categoryId) {
                        continue;
                    }
                    if (normalizeForSearch(stringOf(s, "song_name")).contains(needle)) {
                        result.add(s);
                    }
                }
                sendSongs(ex, page(result, form));
            } else {
                notFound(ex, "no such endpoint: " + path);
            }
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("status", 500);
            err.addProperty("success", false);
            err.addProperty("message", "stub error: " + e);
            sendJson(ex, 500, err);
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- JSON answers

    private static final String[] SETTING_FIELDS = {"icon_image", "title", "rating", "install", "link_app",
            "show_ads", "click", "rate", "skip_ads", "version_remix"};
    private static final String[] CATEGORY_FIELDS = {"id", "category_name", "category_thumbnail",
            "category_description", "category_status", "category_app", "sort", "created_at", "updated_at"};
    private static final String[] MEDIA_FIELDS = {"id", "song_name", "song_view", "song_duration", "song_url",
            "category_id", "song_image", "updated_at"};

    private static JsonObject pick(JsonObject src, String[] fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            JsonElement v = src.get(f);
            out.add(f, v);
        }
        return out;
    }

    private static JsonArray settings(JsonObject data) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(data, "settings")) {
            out.add(pick(e.getAsJsonObject(), SETTING_FIELDS));
        }
        return out;
    }

    private static JsonArray categories(JsonObject data) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(data, "categories")) {
            out.add(pick(e.getAsJsonObject(), CATEGORY_FIELDS));
        }
        return out;
    }

    private static JsonArray array(JsonObject data, String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Songs in data file order. */
    private static List<JsonObject> songs(JsonObject data) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array(data, "songs")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static Comparator<JsonObject> comparator(final int type) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c;
                switch (type) {
                    case 0:
                        c = Long.compare(longOf(b, "song_view"), longOf(a, "song_view"));
                        break;
                    case 1:
                        c = Long.compare(longOf(b, "song_download"), longOf(a, "song_download"));
                        break;
                    case 3:
                        c = stringOf(b, "updated_at").compareTo(stringOf(a, "updated_at"));
                        break;
                    default:
                        c = Long.compare(longOf(a, "sort"), longOf(b, "sort"));
                        break;
                }
                return c != 0 ? c : Long.compare(longOf(a, "id"), longOf(b, "id"));
            }
        };
    }

    /** Items [page*page_size, (page+1)*page_size). */
    private static List<JsonObject> page(List<JsonObject> all, Map<String, String> form) {
        int pageSize = intParam(form, "page_size", DEFAULT_PAGE_SIZE);
        if (pageSize <= 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        int page = intParam(form, "page", DEFAULT_PAGE);
        if (page < 0) {
            page = DEFAULT_PAGE;
        }
        long from = (long) page * pageSize;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        long to = Math.min(all.size(), from + pageSize);
        return all.subList((int) from, (int) to);
    }

    private static void sendSongs(HttpExchange ex, List<JsonObject> songs) throws IOException {
        JsonArray arr = new JsonArray();
        for (JsonObject s : songs) {
            arr.add(pick(s, MEDIA_FIELDS));
        }
        JsonObject out = new JsonObject();
        out.add("data", arr);
        out.addProperty("status", 200);
        out.addProperty("success", true);
        sendJson(ex, 200, out);
    }

    private static long longOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0L;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ignored) {
            return 0L;
        }
    }

    private static int intOf(JsonObject o, String key) {
        return (int) longOf(o, key);
    }

    private static String stringOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Same as the app's String.normalizeForSearch() in utils/TextFormat.kt. */
    static String normalizeForSearch(String s) {
        String n = Normalizer.normalize(s, Normalizer.Form.NFD);
        n = DIACRITICS.matcher(n).replaceAll("");
        n = D_STROKE.matcher(n).replaceAll("d");
        return n.toLowerCase();
    }

    // ---------------------------------------------------------------- request parsing

    /** Form fields from the query string and an application/x-www-form-urlencoded UTF-8 body. */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        byte[] body = readAll(ex.getRequestBody());
        parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        return form;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException ignored) {
                // malformed escape: skip the field, so its default applies
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int intParam(Map<String, String> form, String key, int dflt) {
        String v = form.get(key);
        if (v == null) {
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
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

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange ex, String kind, String rawName) throws IOException {
        String name = percentDecode(rawName);
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\")
                || name.contains("..") || name.indexOf('\0') >= 0) {
            notFound(ex, "bad file name");
            return;
        }
        File f = new File(new File(new File(dataDir, "files"), kind), name);
        if (!f.isFile()) {
            notFound(ex, "no such file: " + kind + "/" + name);
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", contentType(kind, name));
        send(ex, 200, bytes);
    }

    private static String contentType(String kind, String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        return kind.equals("mp3") ? "audio/mpeg" : "image/png";
    }

    /** Decodes %XX escapes as UTF-8; '+' stays '+' (this is a path, not a form). Null if malformed. */
    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%') {
                if (i + 2 >= s.length()) {
                    return null;
                }
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi < 0 || lo < 0) {
                    return null;
                }
                out.write((hi << 4) | lo);
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- responses

    private static void notFound(HttpExchange ex, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("status", 404);
        err.addProperty("success", false);
        err.addProperty("message", message);
        sendJson(ex, 404, err);
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        readAll(ex.getRequestBody()); // drain any unread body so the connection can be reused
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        if (bytes.length == 0) {
            ex.sendResponseHeaders(code, -1); // 0 would mean chunked
            return;
        }
        ex.sendResponseHeaders(code, bytes.length); // sets Content-Length
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.flush();
    }
}
