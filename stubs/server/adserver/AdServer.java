/*
 * A stand-in for the ad server, which cannot be had here. It serves what the SDK's VastLoader and
 * AdFetcher fetch: an ad bundle for a slot, and the VAST documents the bundle names (inline.xml,
 * midroll.xml, wrapper.xml, vpaid.xml and empty.xml beside this file). Every URL in them is absolute, built from the
 * request's Host header. It also takes the SDK's tracking pixels (any GET under /pixel/) and
 * analytics events (POST /event) and keeps each request it received; run from the command line,
 * it prints them as they come. It listens on 127.0.0.1 only.
 *
 * Start it from the project's root:  java stubs/server/adserver/AdServer.java 8090
 */
package adserver;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AdServer {

    /** The VAST documents; "{base}" in them stands for http://host:port of the request. */
    static final Path DIR = Paths.get("stubs", "server", "adserver");

    /**
     * The ad sources of each slot, batch by batch: the player tries a batch's sources together and
     * moves to the next batch when none gives an ad. A "url:" source is fetched by the player, an
     * "xml:" source comes inline in the bundle. A slot with no plan gets one source with no ad.
     */
    static final Map<String, String[][]> PLANS = Map.of(
            "preroll", new String[][] {{"url:wrapper.xml", "url:inline.xml"}, {"url:inline.xml"}, {"xml:inline.xml"}},
            "midroll", new String[][] {{"url:midroll.xml"}},
            "vpaid", new String[][] {{"url:vpaid.xml"}});
    static final String[][] NO_FILL = {{"url:empty.xml"}};

    /** The pixel and event requests received since the last start, as "METHOD uri[ body]". */
    static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    static volatile boolean echo;

    public static void main(String[] args) throws IOException {
        echo = true;
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Ad server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Binds 127.0.0.1:port (0: a free port) and starts serving. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bundle", AdServer::bundle);
        server.createContext("/vast/", AdServer::vast);
        server.createContext("/pixel/", AdServer::track);
        server.createContext("/event", AdServer::track);
        RECEIVED.clear();
        server.start();
        return server;
    }

    /**
     * GET /bundle?slot=preroll gives {"txid", "slot", "aeg": [[source, ...], ...]}, each source
     * with "url" or "vastXml", and adEngineType, rid, rcid, vendor, name and a Base64 "cpm".
     */
    static void bundle(HttpExchange exchange) throws IOException {
        String slot = query(exchange, "slot");
        String[][] plan = PLANS.getOrDefault(slot, NO_FILL);
        StringBuilder aeg = new StringBuilder();
        for (int i = 0; i < plan.length; i++) {
            aeg.append(i > 0 ? ",[" : "[");
            for (int j = 0; j < plan[i].length; j++) {
                String file = plan[i][j].substring(4);
                String source = plan[i][j].startsWith("xml:")
                        ? "\"vastXml\":" + quote(document(exchange, file))
                        : "\"url\":" + quote(base(exchange) + "/vast/" + file);
                // The price falls from batch to batch, as in a waterfall.
                String cpm = Base64.getEncoder().encodeToString(((plan.length - i) + ".00").getBytes(StandardCharsets.UTF_8));
                aeg.append(j > 0 ? ",{" : "{").append(source)
                        .append(",\"adEngineType\":\"vast\",\"rid\":").append(quote((i + 1) + "-" + (j + 1)))
                        .append(",\"rcid\":").append(quote(file.replace(".xml", "")))
                        .append(",\"vendor\":\"stand-in\",\"name\":").append(quote(file))
                        .append(",\"cpm\":").append(quote(cpm)).append('}');
            }
            aeg.append(']');
        }
        String json = "{\"txid\":" + quote(UUID.randomUUID().toString()) + ",\"slot\":" + quote(slot == null ? "" : slot)
                + ",\"aeg\":[" + aeg + "]}";
        send(exchange, 200, "application/json", json);
    }

    /** GET /vast/name.xml gives that document, or 404. */
    static void vast(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/vast/".length());
        if (!name.matches("[\\w-]+\\.xml") || !Files.isRegularFile(DIR.resolve(name))) {
            send(exchange, 404, "text/plain", "no such VAST document");
            return;
        }
        send(exchange, 200, "application/xml", document(exchange, name));
    }

    /** A copy of the pixel and event requests received so far, in order. */
    public static List<String> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /** Keeps the request ("GET /pixel/x?a=1", "POST /event?sid=s {json}") and answers 204. */
    static void track(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        RECEIVED.add(request);
        if (echo) System.out.println(request);
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    static String document(HttpExchange exchange, String name) throws IOException {
        return new String(Files.readAllBytes(DIR.resolve(name)), StandardCharsets.UTF_8).replace("{base}", base(exchange));
    }

    static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key)) return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
        }
        return null;
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
