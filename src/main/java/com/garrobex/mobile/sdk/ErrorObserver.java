package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Sends each new ad error once: the ad's URL with the error's name as the type. An error that
 * clears and comes back is sent again.
 */
public final class ErrorObserver implements PlayerStateObserver {
    @NonNull
    private final AdTracker tracker;
    @Nullable
    private ErrorState lastError;

    public ErrorObserver(@NonNull AdTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        ErrorState error = properties.ad.errorState;
        boolean isNew = error != null && error != lastError;
        lastError = error;
        if (isNew) {
            tracker.trackUrl(properties.ad.url, error.name());
        }
    }
}
