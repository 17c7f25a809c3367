/*
 * Immutable record tying an ad id to an ErrorState and a details string, all required; this
 * ErrorState is the player model type, not the one AdState holds.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.ErrorState;

public final class ErrorReport {
    @NonNull
    public final String adId;
    @NonNull
    public final ErrorState error;
    @NonNull
    public final String details;

    public ErrorReport(@NonNull String adId, @NonNull ErrorState error, @NonNull String details) {
        this.adId = adId;
        this.error = error;
        this.details = details;
    }
}
