// Stand-in for the YouTube Data API v3 (playlistItems, videos, thumbnails) and the Google Forms post,
// on 127.0.0.1, for the start and the tests. Its data: stubs/server/youtube-data.tsv.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StandInServer {
    private final HttpServer server;
    private final Map<String, List<String[]>> playlists = new LinkedHashMap<>();
    private final Map<String, String[]> videos = new HashMap<>();
    // every request as "path?query", and the fields of each form post
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> formPosts = new CopyOnWriteArrayList<>();

    public StandInServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/youtube-data.tsv"))) {
            if (line.startsWith("#"))
                continue;
            String[] video = line.split("\t"); // playlist, video id, duration, title
            playlists.computeIfAbsent(video[0], k -> new ArrayList<>()).add(video);
            if (!video[2].equals("-"))
                videos.put(video[1], video);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // a video's thumbnail: one solid colour from its id, so that neighbouring videos differ
    private static byte[] thumbnail(String videoId) throws IOException {
        // Thumbnails here are single-colour PNG images served by this host, whereas YouTube serves
        // JPEG pictures of the video.
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(Math.floorMod(videoId.hashCode() * 5, 12) / 12f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 320, 180);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/youtube/v3/playlistItems"))
                playlistItems(exchange, query(exchange.getRequestURI().getRawQuery()));
            else if (path.equals("/youtube/v3/videos"))
                videos(exchange, query(exchange.getRequestURI().getRawQuery()));
            else if (path.matches("/forms/d/[^/]+/formResponse") && exchange.getRequestMethod().equals("POST"))
                form(exchange);
            else if (path.startsWith("/vi/"))
                send(exchange, 200, "image/png", thumbnail(path.split("/")[2]));
            else
                send(exchange, 404, "text/plain", new byte[0]);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        if (!query.containsKey("key")) {
            json(exchange, 400, new JSONObject().put("error", "keyMissing"));
            return;
        }
        List<String[]> items = playlists.getOrDefault(query.get("playlistId"), Collections.emptyList());
        // The part parameter is never read and maxResults is used as given, while the real API
        // requires part and limits maxResults to 50.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        // Page tokens are "page" plus the item index, read back by dropping the first four
        // characters; the real API issues opaque tokens that clients only pass back unchanged.
        int start = !query.getOrDefault("pageToken", "").isEmpty() ? Integer.parseInt(query.get("pageToken").substring(4)) : 0;
        JSONArray page = new JSONArray();
        for (String[] video : items.subList(Math.min(start, items.size()), Math.min(start + max, items.size()))) {
            JSONObject snippet = new JSONObject().put("title", video[3])
                    .put("resourceId", new JSONObject().put("videoId", video[1]));
            if (!video[2].equals("-"))
                snippet.put("thumbnails", new JSONObject()
                        .put("default", new JSONObject().put("url", url() + "/vi/" + video[1] + "/default.png"))
                        .put("medium", new JSONObject().put("url", url() + "/vi/" + video[1] + "/medium.png")));
            page.put(new JSONObject().put("snippet", snippet));
        }
        JSONObject body = new JSONObject().put("items", page);
        if (start + max < items.size())
            body.put("nextPageToken", "page" + (start + max));
        json(exchange, 200, body);
    }

    private void videos(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        JSONArray items = new JSONArray();
        for (String id : query.getOrDefault("id", "").split(","))
            if (videos.containsKey(id))
                items.put(new JSONObject().put("id", id)
                        .put("contentDetails", new JSONObject().put("duration", videos.get(id)[2])));
        json(exchange, 200, new JSONObject().put("items", items));
    }

    private void form(HttpExchange exchange) throws IOException {
        formPosts.add(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        // This answers with an empty body, unlike a Google Forms submission, which replies with an
        // HTML confirmation page.
        send(exchange, 200, "text/html", new byte[0]);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return fields;
    }

    private void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
