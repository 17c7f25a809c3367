package com.garrobex.mobile.sdk;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.UncheckedIOException;

import adserver.AdServer;

/**
 * The ad server stand-in on a free port for one test. The SDK's requests run at once on the
 * calling thread; their results wait for the main looper.
 */
public class AdServerRule extends ExternalResource {

    private final HttpServer server;
    final String base;

    AdServerRule() {
        try {
            server = AdServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    protected void before() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
