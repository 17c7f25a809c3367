package com.ellalix.kidsfirst.Download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellalix.kidsfirst.Constants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The stand-in server for a test, and a device signed in to it as the dashboard does it. */
public class ServerSession {

    public final HttpServer server;

    public ServerSession() throws Exception {
        server = kidsfirst.ApiServer.start(0);
        Constants.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/index.php/webservices/data_v1/";
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL
                + "new_user?device_id=test&app_code=kidsfirst&device_type=android").openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            String token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("auth_token");
            Constants.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("token", token).apply();
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done holds, as Retrofit's callbacks arrive there from OkHttp's thread. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
