/*
 * Immutable click payload of a url, an optional tracking id and a payload string;
 * AdTracker.trackUrl builds it and sends it with ClickEventSerializer.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ClickEvent {
    @NonNull
    public final String url;
    @Nullable
    public final String trackingId;
    @NonNull
    public final String payload;

    public ClickEvent(@NonNull String url, @Nullable String trackingId, @NonNull String payload) {
        this.url = url;
        this.trackingId = trackingId;
        this.payload = payload;
    }
}
