/*
 * Immutable name paired with a long timestamp, both set at construction.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class TimedEvent {
    @NonNull
    public final String name;
    public final long timestamp;

    public TimedEvent(@NonNull String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
