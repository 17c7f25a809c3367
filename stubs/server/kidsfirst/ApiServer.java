/*
 * Stand-in for the app's backend server (the web service under /index.php/webservices/data_v1/),
 * which cannot be had here. It is written from the app's callers (the *Contract Retrofit services
 * and the presenters that parse the answers) and serves, on localhost:
 *   - the endpoints new_user, getPages, check_expired_subscription, save_recipt, features_video,
 *     getCategories, get_videos, get_download_url and filter, each answering from its query
 *     parameters (also on POST, whose body is empty) and from the catalogue;
 *   - the media and pages those answers name: thumbnails (one plain PNG), video files (a few bytes,
 *     not a playable video) and the small HTML pages of getPages.
 * There is no billing here: every device is unpaid and no purchase receipt is ever accepted.
 * The catalogue (pages, categories, videos) is catalogue.tsv beside this file, read from the
 * working directory, which must be the project root.
 *
 * Start: java stubs/server/kidsfirst/ApiServer.java 8080
 * Tests: ApiServer.start(0) binds a free port on 127.0.0.1; stop the returned server with stop(0).
 */
package kidsfirst;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ApiServer {

    static final String API = "/index.php/webservices/data_v1/";
    static final String THUMBS = "/media/thumbs/";
    static final String VIDEOS = "/media/videos/";
    static final String PAGES = "/pages/";
    static final Path DIR = Paths.get("stubs", "server", "kidsfirst");

    /** The HTTP method each endpoint is declared with in the app's Retrofit services. */
    static final Map<String, String> METHODS = Map.of(
            "new_user", "POST", "getPages", "POST", "check_expired_subscription", "POST",
            "save_recipt", "POST", "get_download_url", "POST", "features_video", "GET",
            "getCategories", "GET", "get_videos", "GET", "filter", "GET");

    /** The start of an MP4 file (an "ftyp" box): the bytes served for every video file. */
    static final byte[] VIDEO_BYTES = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    static class Video {
        String id, categoryId, title, length, thumbnail, file, type;
        boolean featured;
    }

    private final List<String[]> pages = new ArrayList<>();             // key, title, text
    private final Map<String, String> categories = new LinkedHashMap<>(); // id -> name
    private final List<Video> videos = new ArrayList<>();
    private final String keywords;
    private final byte[] thumbnail;
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    private final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    ApiServer() throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            } else if (f[0].equals("page")) {
                pages.add(new String[]{f[1], f[2], f[3]});
            } else if (f[0].equals("category")) {
                categories.put(f[1], f[2]);
            } else if (f[0].equals("video")) {
                Video v = new Video();
                v.id = f[1];
                v.categoryId = f[2];
                v.title = f[3];
                v.length = f[4];
                v.thumbnail = f[5];
                v.file = f[6];
                v.type = f[7];
                v.featured = f[8].equals("yes");
                videos.add(v);
            }
        }
        thumbnail = Files.readAllBytes(DIR.resolve("thumbnail.png"));
        keywords = popularTerms();
    }

    public static HttpServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://localhost:" + server.getAddress().getPort() + API);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            if (path.startsWith(API) && METHODS.containsKey(path.substring(API.length()))) {
                String endpoint = path.substring(API.length());
                if (!METHODS.get(endpoint).equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain", "use " + METHODS.get(endpoint));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer(endpoint, query(ex), base));
                }
            } else if (path.startsWith(THUMBS) && videos.stream().anyMatch(v -> path.equals(THUMBS + v.thumbnail))) {
                send(ex, 200, "image/png", thumbnail);
            } else if (path.startsWith(VIDEOS) && videos.stream().anyMatch(v -> path.equals(VIDEOS + v.file))) {
                send(ex, 200, "video/mp4", VIDEO_BYTES);
            } else if (path.startsWith(PAGES) && pages.stream().anyMatch(p -> path.equals(PAGES + p[0] + ".html"))) {
                String[] p = pages.stream().filter(q -> path.equals(PAGES + q[0] + ".html")).findFirst().get();
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + html(p[1]) + "</title></head><body><h1>" + html(p[1]) + "</h1><p>" + html(p[2])
                        + "</p></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } finally {
            ex.close();
        }
    }

    private String answer(String endpoint, Map<String, String> q, String base) {
        if (endpoint.equals("new_user")) {
            String device = q.getOrDefault("device_id", "");
            String token = deviceTokens.computeIfAbsent(device, d -> {
                String t = String.format("%016x%016x", random.nextLong(), random.nextLong());
                synchronized (tokenUsers) {
                    tokenUsers.put(t, String.valueOf(tokenUsers.size() + 1));
                }
                return t;
            });
            return "{\"user_id\":" + str(tokenUsers.get(token)) + ",\"device\":" + str(device)
                    + ",\"auth_token\":" + str(token) + "}";
        }
        if (!tokenUsers.containsKey(q.getOrDefault("auth_token", ""))) {
            return "{\"status\":\"false\",\"message\":\"unknown auth_token\"}";
        }
        switch (endpoint) {
            case "getPages":
                return ok(pages.stream().map(p -> "{\"title\":" + str(p[1]) + ",\"page_url\":"
                        + str(base + PAGES + p[0] + ".html") + "}"));
            case "check_expired_subscription":
                return "{\"status\":\"false\",\"message\":\"no subscription\"}";
            case "save_recipt":
                return "{\"status\":\"false\",\"message\":\"the purchase cannot be verified\"}";
            case "features_video":
                return videos(videos.stream().filter(v -> v.featured).collect(Collectors.toList()), base);
            case "getCategories":
                return ok(categories.entrySet().stream().map(c -> "{\"category_id\":" + str(c.getKey())
                        + ",\"title\":" + str(c.getValue()) + "}"));
            case "get_videos": {
                String category = q.get("category_id");
                if (category != null && !categories.containsKey(category)) {
                    return "{\"status\":\"false\",\"message\":\"unknown category_id\"}";
                }
                List<Video> list = videos.stream().filter(v -> category == null || v.categoryId.equals(category))
                        .collect(Collectors.toList());
                return videos(page(list, q.get("limit"), q.get("page_no")), base);
            }
            case "get_download_url":
                return videos(page(videos, q.get("limit"), q.get("page_no")), base);
            default: { // filter
                String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
                List<Video> found = videos.stream()
                        .filter(v -> !keyword.isEmpty() && v.title.toLowerCase(Locale.ROOT).contains(keyword))
                        .collect(Collectors.toList());
                if (found.isEmpty()) {
                    return "{\"status\":\"false\",\"keywords\":" + str(keywords) + "}";
                }
                return videos(page(found, q.get("limit"), q.get("page_no")), base);
            }
        }
    }

    /** One page of the list: limit items from page_no * limit (page_no counts from 0); a limit below 1 or not a number means all. */
    static List<Video> page(List<Video> list, String limit, String pageNo) {
        int size = number(limit);
        if (size < 1) {
            return list;
        }
        long from = Math.min(list.size(), (long) Math.max(number(pageNo), 0) * size);
        return list.subList((int) from, (int) Math.min(list.size(), from + size));
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String videos(List<Video> list, String base) {
        return ok(list.stream().map(v -> "{\"video_id\":" + str(v.id) + ",\"title\":" + str(v.title)
                + ",\"category_id\":" + str(v.categoryId) + ",\"length\":" + str(v.length)
                + ",\"type\":" + str(v.type) + ",\"video_image_url\":" + str(base + THUMBS + v.thumbnail)
                + ",\"video_download_url\":" + str(base + VIDEOS + v.file) + "}"));
    }

    private static String ok(java.util.stream.Stream<String> items) {
        return "{\"status\":\"true\",\"data\":[" + items.collect(Collectors.joining(",")) + "]}";
    }

    /** The words (4 letters or more) found in most titles, comma-separated, most frequent first. */
    private String popularTerms() {
        Map<String, Integer> counts = new TreeMap<>();
        for (Video v : videos) {
            for (String word : v.title.toLowerCase(Locale.ROOT).split("[^a-z]+")) {
                if (word.length() >= 4) {
                    counts.merge(word, 1, Integer::sum);
                }
            }
        }
        return counts.entrySet().stream().filter(e -> e.getValue() > 1)
                .sorted((a, b) -> b.getValue() - a.getValue()).limit(8)
                .map(Map.Entry::getKey).collect(Collectors.joining(","));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** A JSON string literal. */
    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
