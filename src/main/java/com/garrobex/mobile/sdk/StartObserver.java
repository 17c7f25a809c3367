package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Sends one start event per ad, when it first plays: the ad's media type as the action and its
 * URL as the label. An ad that ends (its URL goes) and comes again is sent again.
 */
public final class StartObserver implements PlayerStateObserver {
    @NonNull
    private final AdTracker tracker;
    @Nullable
    private String startedUrl;

    public StartObserver(@NonNull AdTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        AdProperties ad = properties.ad;
        if (ad.url == null) {
            startedUrl = null;
            return;
        }
        if (!ad.isPlaying || ad.url.equals(startedUrl)) { return; }
        startedUrl = ad.url;
        tracker.trackStart(properties.adMediaType == null ? null : properties.adMediaType.name(), ad.url);
    }
}
