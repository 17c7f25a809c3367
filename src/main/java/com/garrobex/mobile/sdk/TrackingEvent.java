/*
 * Immutable tracking payload: a required url and payload string, with an optional label between
 * them.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TrackingEvent {
    @NonNull
    public final String url;
    @Nullable
    public final String label;
    @NonNull
    public final String payload;

    public TrackingEvent(@NonNull String url, @Nullable String label, @NonNull String payload) {
        this.url = url;
        this.label = label;
        this.payload = payload;
    }
}
