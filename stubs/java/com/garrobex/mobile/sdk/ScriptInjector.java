/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * Runs scripts in a session's WebView.
 */
public final class ScriptInjector {

    private static final ScriptInjector INSTANCE = new ScriptInjector();

    @NonNull
    public static ScriptInjector getInstance() {
        return INSTANCE;
    }

    public void inject(@NonNull WebView webView, @NonNull String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * Hands the state json to the JS side of the registered session whose node has nodeId.
     */
    public void dispatch(@NonNull String nodeId, @NonNull String json) {
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry == null) return;
        for (AdSessionImpl session : registry.sessions) {
            if (session.node.getId().equals(nodeId)) {
                ScriptInvoker.getInstance().invoke(session.node.getTarget(), "setState", new Object[] {json});
            }
        }
    }
}
