package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * A request that failed: its URL and what went wrong.
 */
public final class Event {
    @NonNull
    public final String url;
    @NonNull
    public final Exception error;

    public Event(@NonNull String url, @NonNull Exception error) {
        this.url = url;
        this.error = error;
    }
}
