/*
 * Immutable event payload of a url with optional action and label; AdTracker.trackStart fills it
 * from the ad unit id, type and ad name.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EventRequest {
    @NonNull
    public final String url;
    @Nullable
    public final String action;
    @Nullable
    public final String label;

    public EventRequest(@NonNull String url, @Nullable String action, @Nullable String label) {
        this.url = url;
        this.action = action;
        this.label = label;
    }
}
