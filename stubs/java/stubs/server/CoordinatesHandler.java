// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;

/**
 * GET /1.0/shops/coordinates: the pickup points of coordinates.json as {TYPE: [{id, latitude,
 * longitude}]}. Needs X-Mobile-Security-Hash = lowercase hex sha256(X-Mobile-Version + secret +
 * UTC date yyyy-MM-dd), else 403. Last-Modified is when the file was loaded, and moves when the
 * file changes; an If-Modified-Since equal to it gets 304 with no body.
 */
final class CoordinatesHandler implements HttpHandler {

    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private final Path file;
    private final String secret;
    private FileTime loadedFileTime;
    private Instant loadedAt;
    private JsonObject body;

    CoordinatesHandler(Path file, String secret) throws IOException {
        this.file = file;
        this.secret = secret;
        refresh();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!StubServer.requireMethod(ex, "GET"))
                return;
            String version = ex.getRequestHeaders().getFirst("X-Mobile-Version");
            String hash = ex.getRequestHeaders().getFirst("X-Mobile-Security-Hash");
            if (version == null || hash == null || !hash.equals(expectedHash(version))) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "X-Mobile-Security-Hash missing or wrong");
                StubServer.sendJson(ex, 403, err);
                return;
            }
            JsonObject data;
            String lastModified;
            synchronized (this) {
                refresh();
                data = body;
                lastModified = HTTP_DATE.format(loadedAt);
            }
            ex.getResponseHeaders().set("Last-Modified", lastModified);
            String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
            // Only an exact text match gives 304 here, unlike HTTP, where any If-Modified-Since
            // date at or after the last modification does; a later or differently spelt date gets
            // the full body.
            if (since != null && since.trim().equals(lastModified)) {
                StubServer.send(ex, 304, null, null);
                return;
            }
            StubServer.sendJson(ex, 200, data);
        }
    }

    String expectedHash(String version) {
        String date = LocalDate.now(ZoneOffset.UTC).toString();
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((version + secret + date).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** (Re)loads the file when its modification time changed; then Last-Modified moves on. */
    private synchronized void refresh() throws IOException {
        FileTime ft = Files.getLastModifiedTime(file);
        if (ft.equals(loadedFileTime))
            return;
        JsonObject raw = StubServer.readJson(file).getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> type : raw.entrySet()) {
            if (type.getKey().startsWith("_"))
                continue; // a comment
            JsonArray points = new JsonArray();
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", p.get("id").getAsString());
                o.addProperty("latitude", p.get("latitude").getAsDouble());
                o.addProperty("longitude", p.get("longitude").getAsDouble());
                points.add(o);
            }
            out.add(type.getKey(), points);
        }
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        if (loadedAt != null && !now.isAfter(loadedAt))
            now = loadedAt.plusSeconds(1); // a change within the same second still gets a new date
        body = out;
        loadedAt = now;
        loadedFileTime = ft;
    }
}
