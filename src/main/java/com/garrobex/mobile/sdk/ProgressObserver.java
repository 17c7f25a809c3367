/*
 * Turns each player snapshot into quartile payloads for the AdTracker. Its only state is the URL
 * of the ad being counted and the highest quartile sent for it. Each snapshot sends the quartiles
 * passed since the last one.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a "progress" payload for each quarter of an ad played, 1 to 4, each once per ad; quarters
 * passed in one jump are sent in order.
 */
public final class ProgressObserver implements PlayerStateObserver {
    @NonNull
    private final AdTracker tracker;
    @Nullable
    private String adUrl;
    /**
     * 0 means no quartile has been sent yet for adUrl.
     */
    private int lastQuartile;

    public ProgressObserver(@NonNull AdTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        AdProperties ad = properties.ad;
        // A null URL or time leaves adUrl as it is, so the same URL coming back sends no quartile
        // twice.
        if (ad.url == null || ad.time == null) { return; }
        if (!ad.url.equals(adUrl)) {
            adUrl = ad.url;
            lastQuartile = 0;
        }
        // Example: lastQuartile 1 and ad.time.quartile 3 sends 2 then 3; values above 4 are capped
        // at 4.
        for (int quartile = lastQuartile + 1; quartile <= Math.min(ad.time.quartile, 4); quartile++) {
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("url", ad.url);
            values.put("quartile", quartile);
            tracker.track(new TrackingPayload("progress", values));
            // Set after each send, so if track throws, the quartiles already sent stay counted.
            lastQuartile = quartile;
        }
    }
}
