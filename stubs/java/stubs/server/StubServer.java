// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 serving the app's JSON-RPC (/mobileapi), the company registry
 * (/darv_bas.cgi), the sign-in token stand-in (/token), the pickup points
 * (/1.0/shops/coordinates) and the images (/img/). Data comes from JSON files in the data folder; state lives in memory.
 *
 * System properties: {@code stubs.data} (data folder, default {@code stubs/data} against the working
 * directory or one of its parents), {@code stubs.secret} (secret of the coordinates hash, default
 * {@code stub-secret}).
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_SECRET = "stub-secret";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final JsonRpc rpc;
    private final Sessions sessions;

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        ShopData shop = ShopData.load(dataDir, base);
        sessions = new Sessions();
        rpc = new JsonRpc(sessions);
        new ShopMethods(shop).registerAll(rpc);
        OutletMethods.register(rpc, dataDir);
        ImageHandler images = new ImageHandler();
        ReviewMethods.register(rpc, shop, dataDir, base, images.uploaded);
        CatalogMethods.register(rpc, shop, dataDir);
        ProductMethods.register(rpc, shop, dataDir.resolve("product_details.json"));
        String secret = System.getProperty("stubs.secret", DEFAULT_SECRET);
        http.createContext("/mobileapi", rpc);
        http.createContext("/1.0/shops/coordinates",
                new CoordinatesHandler(dataDir.resolve("coordinates.json"), secret));
        http.createContext("/darv_bas.cgi", new CompanyRegistryHandler(dataDir.resolve("companies.json")));
        http.createContext("/token", new TokenHandler(sessions));
        http.createContext("/img/", images);
        http.createContext("/", ex -> sendText(ex, 404, "No such path: " + ex.getRequestURI().getPath()));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see {@link #port()}). */
    public static StubServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    /** Starts a server on 127.0.0.1 with the data of the given folder. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir.toAbsolutePath().normalize());
        server.http.start();
        return server;
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ (with the trailing slash the map view's apiUrl needs). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Path dataDir() {
        return dataDir;
    }

    /** The JSON-RPC dispatcher, where more methods can be registered. */
    public JsonRpc rpc() {
        return rpc;
    }

    Sessions sessions() {
        return sessions;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The data folder: the {@code stubs.data} property if set, else {@code stubs/data} against the
     * working directory, or against the nearest parent that has one.
     */
    public static Path defaultDataDir() {
        String prop = System.getProperty("stubs.data");
        if (prop != null && !prop.isEmpty())
            return Paths.get(prop).toAbsolutePath();
        Path cwd = Paths.get("").toAbsolutePath();
        for (Path p = cwd; p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs").resolve("data");
            if (Files.isDirectory(candidate))
                return candidate;
        }
        return cwd.resolve("stubs").resolve("data");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server on " + server.baseUrl() + " with data from " + server.dataDir());
    }

    // ---- small helpers shared by the handlers ----

    static JsonElement readJson(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Decodes a query string or a form-url-encoded body; a repeated name keeps its first value. */
    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty())
            return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(name, value);
        }
        return out;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null)
            ex.getResponseHeaders().set("Content-Type", contentType);
        boolean empty = body == null || body.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!empty)
                out.write(body);
        }
    }

    static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers 405 unless the request uses the given method; true when it does. */
    static boolean requireMethod(HttpExchange ex, String method) throws IOException {
        if (method.equalsIgnoreCase(ex.getRequestMethod()))
            return true;
        ex.getResponseHeaders().set("Allow", method);
        sendText(ex, 405, "Use " + method);
        return false;
    }
}
