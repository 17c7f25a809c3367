package com.ellalix.kidsfirst;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The stand-in backend for tests: start() points Constants.BASE_URL at a fresh ApiServer (stop it
 * with server.stop(0)), answering(reply) at a server with one reply for every call, signIn stores a token as DashboardActivity does, waitFor runs the main
 * looper until the app's callbacks have delivered.
 */
public final class Backend {

    public static HttpServer start() throws Exception {
        HttpServer server = kidsfirst.ApiServer.start(0);
        Constants.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/index.php/webservices/data_v1/";
        return server;
    }

    /** A server that gives every call the same reply; Constants.BASE_URL points at it. */
    public static HttpServer answering(String reply) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Constants.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Asks the server for a token (new_user) and keeps it in pref "token"; returns it. */
    public static String signIn(Context context) throws Exception {
        String token = new JSONObject(call("POST", "new_user?device_id=test&app_code=kidsfirst&device_type=android"))
                .getString("auth_token");
        Constants.getPrefs(context).edit().putString("token", token).apply();
        return token;
    }

    /** The server's answer to one call, e.g. call("GET", "get_videos?auth_token=...&category_id=2"). */
    public static String call(String method, String endpointAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_URL + endpointAndQuery).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds; fails after 5 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
