// Stand-in for the YouTube Data API server, which can't be reached from here: a small working
// replacement of liveBroadcasts.list and liveStreams.list on 127.0.0.1, answering from a JSON store
// in YouTube's own shapes: {"liveStreamingEnabled": true, "liveBroadcasts": [...], "liveStreams": [...]}.
// It also holds the setting that points the real client library at it: the JVM's https requests
// for the API host go to this server's port, kept in system property youtube.api.port.
package com.netease.ntunisdk.youtubeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Serves list requests for two resources from the JSON store read once at construction, and routes
 * the JVM's https requests for the API host to it through a URL stream handler that reads the port
 * from a system property at each request.
 */
public final class YoutubeApiServer implements HttpHandler {
    public static final String PORT_PROPERTY = "youtube.api.port";
    private static final String API_HOST = "www.googleapis.com";
    private static final String PATH = "/youtube/v3/";

    private final JSONObject store;
    private final PrintStream log;
    private final HttpServer server;

    /** Starts the server on a free port and points the API host at it. Each request is logged. */
    public YoutubeApiServer(File storeFile, PrintStream log) throws IOException, JSONException {
        this.store = new JSONObject(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8));
        this.log = log;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this);
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new ToThisMachine() : null);
        } catch (Error alreadySet) {
            // Set by an earlier server in this JVM; it reads the port anew at each request.
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        log.println(exchange.getRequestMethod() + " " + uri + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
        int status = 200;
        String body;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String resource = exchange.getRequestURI().getPath().substring(PATH.length());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Only the Bearer prefix is checked and the token itself is never verified, unlike the
            // real API, which rejects an invalid token with 401.
            if (auth == null || !auth.startsWith("Bearer ")) {
                status = 401;
                body = error(status, "authError", "Login Required", null);
            } else if (resource.equals("liveBroadcasts") && !store.optBoolean("liveStreamingEnabled", true)) {
                status = 403;
                body = error(status, "liveStreamingNotEnabled", "Live streaming is not enabled for this channel.",
                        "https://support.google.com/youtube/answer/2474026");
            } else if (resource.equals("liveBroadcasts")) {
                boolean persistent = "persistent".equals(query.get("broadcastType"));
                body = items("liveBroadcasts", b -> !persistent
                        || b.optJSONObject("snippet") != null && b.optJSONObject("snippet").optBoolean("isDefaultBroadcast"));
            } else if (resource.equals("liveStreams")) {
                List<String> ids = Arrays.asList(query.getOrDefault("id", "").split(","));
                body = items("liveStreams", s -> ids.contains(s.optString("id")));
            } else {
                status = 404;
                body = error(status, "notFound", "Not Found", null);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String items(String kind, Predicate<JSONObject> wanted) throws JSONException {
        JSONArray all = store.optJSONArray(kind);
        JSONArray found = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (wanted.test(all.getJSONObject(i))) {
                found.put(all.getJSONObject(i));
            }
        }
        // Whole stored items are returned whatever the part parameter asks, wrapped only in items,
        // without the kind, etag and pageInfo fields the real API adds to a list response.
        return new JSONObject().put("items", found).toString();
    }

    private static String error(int code, String reason, String message, String extendedHelp) throws JSONException {
        JSONObject info = new JSONObject().put("domain", "youtube").put("reason", reason)
                .put("message", message).putOpt("extendedHelp", extendedHelp);
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                .put("errors", new JSONArray().put(info))).toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Sends https requests for the API host to this machine's server, keeping path and query. */
    private static final class ToThisMachine extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!API_HOST.equals(url.getHost())) {
                throw new IOException("no network here for " + url.getHost());
            }
            URL local = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                    Integer.getInteger(PORT_PROPERTY), url.getFile());
            return local.openConnection();
        }
    }
}
