/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * A session whose node runs the OM JS service and the verification scripts in a WebView. Started,
 * it is registered (SessionRegistry) and its node gets "sessionStart"; finished, "sessionFinish",
 * and the node is released.
 */
public final class AdSessionImpl extends AdSession {

    @NonNull
    public final AdSessionConfiguration configuration;
    @NonNull
    public final AdSessionNode node;
    @NonNull
    public final String id = UUID.randomUUID().toString();
    public boolean started, impressionSent;
    boolean finished;
    @Nullable
    View adView;

    public AdSessionImpl(@NonNull AdSessionConfiguration configuration, @NonNull AdSessionContext context) {
        this.configuration = configuration;
        this.node = new JsScriptLoader(context.verificationScripts, context.omJs);
    }

    public boolean isActive() {
        return started && !finished;
    }

    @Override
    public void start() {
        if (started) return;
        started = true;
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) registry.sessions.add(this);
        node.loadScripts();
        node.sendEvent("sessionStart");
    }

    @Override
    public void finish() {
        if (finished) return;
        finished = true;
        if (!started) return;
        node.sendEvent("sessionFinish");
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) registry.sessions.remove(this);
        node.release();
    }

    @Override
    public void registerAdView(View adView) {
        Assert.checkNotNull(adView, "AdView is null");
        this.adView = adView;
    }
}
