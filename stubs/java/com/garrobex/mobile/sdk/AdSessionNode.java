/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.os.SystemClock;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The native end of a session's JS side: a WebView once its scripts are loaded. Each event sent
 * is kept in events and published to the WebView; elapsedTime is the seconds from loadScripts to
 * the last event.
 */
public abstract class AdSessionNode {

    public enum NodeState {
        IDLE,
        QUEUED,
        SENT
    }

    @NonNull
    public NodeState state = NodeState.IDLE;
    public double elapsedTime;
    @Nullable
    public VideoEvents videoEvents;
    @Nullable
    public AdEvents adEvents;
    @NonNull
    public final List<String> events = new ArrayList<>();
    @NonNull
    private final String id = UUID.randomUUID().toString();
    @Nullable
    private WebView webView;
    private long loadedAtMs;

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * The WebView the session's JS runs in; null until the scripts are loaded.
     */
    @Nullable
    public Object getTarget() {
        return webView;
    }

    public void loadScripts() {
        loadedAtMs = SystemClock.uptimeMillis();
    }

    public void release() {
        webView = null;
    }

    protected void attachView(@NonNull WebView webView) {
        this.webView = webView;
    }

    public void sendEvent(@NonNull String name) {
        sendEventWithData(name, null);
    }

    public void sendEventWithData(@NonNull String name, @Nullable JSONObject data) {
        events.add(name);
        elapsedTime = (SystemClock.uptimeMillis() - loadedAtMs) / 1000.0;
        ScriptInvoker.getInstance().invoke(getTarget(), "publishVideoEvent", data == null ? new Object[] {name} : new Object[] {name, data});
    }
}
