/*
 * Stand-in for Google Drive's server (the Drive v3 REST API), which can't be reached here. It
 * serves on this machine's loopback what the app's Drive client calls: files.list (spaces drive
 * or appDataFolder, q "'<id>' in parents"), files.create, files.update with a resumable media
 * upload, files.get with alt=media and files.delete, and a list's orderBy "modifiedTime [desc]". It
 * keeps the files it is given and answers from them; a request without a bearer token is refused,
 * and while failWrites is set every create and upload is answered as a server error.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer implements AutoCloseable {

    public static final String APP_DATA_FOLDER = "appDataFolder";
    private static final Pattern FILE_PATH = Pattern.compile("^/(upload/|download/)?drive/v3/files(?:/([^/]+))?$");
    private static final Pattern IN_PARENTS = Pattern.compile("'([^']+)' in parents");

    public static class DriveFile {
        public final String id;
        public String name;
        public String mimeType;
        public List<String> parents = new ArrayList<>();
        public byte[] content = new byte[0];
        long modifiedTime;

        DriveFile(String id) {
            this.id = id;
        }

        public String text() {
            return new String(content, StandardCharsets.UTF_8);
        }

        String space() {
            return parents.contains(APP_DATA_FOLDER) ? APP_DATA_FOLDER : "drive";
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("kind", "drive#file");
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("mimeType", mimeType);
            JsonArray parentIds = new JsonArray();
            parents.forEach(parentIds::add);
            json.add("parents", parentIds);
            return json;
        }
    }

    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> pendingUploads = new LinkedHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final HttpServer server;
    private long lastModified;
    public volatile boolean failWrites;

    public DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(e.toString()));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public synchronized Collection<DriveFile> files() {
        return new ArrayList<>(files.values());
    }

    /** Adds a file as another app or an older version of this one would have left it. */
    public synchronized DriveFile add(String name, String parent, String content) {
        DriveFile file = newFile(name, "application/octet-stream", parent);
        file.content = content.getBytes(StandardCharsets.UTF_8);
        return file;
    }

    private DriveFile newFile(String name, String mimeType, String parent) {
        DriveFile file = new DriveFile("file" + nextId.getAndIncrement());
        file.name = name;
        file.mimeType = mimeType;
        file.parents.add(parent);
        file.modifiedTime = now();
        files.put(file.id, file);
        return file;
    }

    /** The clock of modified times, which always moves on between two changes. */
    private long now() {
        return lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer token is accepted here, while Drive checks the token and answers
        // 401 for one that is not valid.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            send(exchange, 401, error("Login Required"));
            return;
        }
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        String method = override != null ? override : exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Matcher path = FILE_PATH.matcher(exchange.getRequestURI().getPath());
        if (!path.matches()) {
            send(exchange, 404, error("Not Found"));
            return;
        }
        boolean upload = "upload/".equals(path.group(1));
        DriveFile file = path.group(2) == null ? null : files.get(path.group(2));
        if (path.group(2) != null && file == null) {
            send(exchange, 404, error("File not found: " + path.group(2)));
            return;
        }
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = in.readAllBytes();

        if (failWrites && (method.equals("POST") || method.equals("PATCH") || method.equals("PUT"))) {
            send(exchange, 503, error("Backend Error"));
            return;
        }

        if (file == null && method.equals("GET")) {
            send(exchange, 200, list(query).toString().getBytes(StandardCharsets.UTF_8));
        } else if (file == null && method.equals("POST") && !upload) {
            JsonObject metadata = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            // A file created without parents gets the literal parent "root" in this stub, where
            // Drive records the ID of the user's actual root folder.
            DriveFile created = newFile(metadata.get("name").getAsString(),
                    metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream",
                    metadata.has("parents") ? metadata.getAsJsonArray("parents").get(0).getAsString() : "root");
            send(exchange, 200, json(created));
        } else if (file != null && method.equals("GET") && "media".equals(query.get("alt"))) {
            send(exchange, 200, file.content);
        } else if (file != null && method.equals("GET")) {
            send(exchange, 200, json(file));
        } else if (file != null && method.equals("DELETE")) {
            files.remove(file.id);
            send(exchange, 204, null);
        } else if (file != null && upload && method.equals("PATCH") && "resumable".equals(query.get("uploadType"))) {
            String uploadId = "upload" + nextId.getAndIncrement();
            pendingUploads.put(uploadId, body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/upload/drive/v3/files/" + file.id + "?uploadType=resumable&upload_id=" + uploadId);
            send(exchange, 200, null);
        } else if (file != null && upload && method.equals("PUT") && pendingUploads.containsKey(query.get("upload_id"))) {
            JsonObject metadata = pendingUploads.remove(query.get("upload_id"));
            if (metadata.has("name")) file.name = metadata.get("name").getAsString();
            if (metadata.has("mimeType")) file.mimeType = metadata.get("mimeType").getAsString();
            // The whole media is taken from this one PUT and Content-Range is never read, so an
            // upload sent in chunks ends after its first chunk; Drive answers 308 to each chunk
            // before the last.
            file.content = body;
            file.modifiedTime = now();
            send(exchange, 200, json(file));
        } else {
            send(exchange, 400, error("Unsupported request: " + method + " " + exchange.getRequestURI()));
        }
    }

    private JsonObject list(Map<String, String> query) {
        String spaces = query.getOrDefault("spaces", "drive");
        // Only the first "'<id>' in parents" term of q is applied and any other term, such as a
        // name or trashed condition, is ignored, while Drive filters by each of them.
        Matcher inParents = IN_PARENTS.matcher(query.getOrDefault("q", ""));
        String parent = inParents.find() ? inParents.group(1) : null;
        List<DriveFile> matching = new ArrayList<>();
        for (DriveFile file : files.values()) {
            if (spaces.contains(file.space()) && (parent == null || file.parents.contains(parent))) {
                matching.add(file);
            }
        }
        String orderBy = query.getOrDefault("orderBy", "");
        if (orderBy.startsWith("modifiedTime")) {
            matching.sort(Comparator.comparingLong(file -> file.modifiedTime));
            if (orderBy.endsWith(" desc")) Collections.reverse(matching);
        }
        // Every match goes into one response with no nextPageToken, and pageSize and fields are
        // ignored, so each file always carries kind, id, name, mimeType and parents; Drive pages
        // its results and returns only the fields asked for.
        JsonArray found = new JsonArray();
        matching.forEach(file -> found.add(file.toJson()));
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", found);
        return result;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static byte[] json(DriveFile file) {
        return file.toJson().toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body != null) exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
