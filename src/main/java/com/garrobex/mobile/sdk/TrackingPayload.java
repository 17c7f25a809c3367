/*
 * Pairs an event name with its values; TrackingPayloadSerializer writes it as JSON and
 * ProgressObserver fills it.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A named analytics event with its values.
 */
public final class TrackingPayload {
    @NonNull
    public final String name;
    @NonNull
    public final Map<String, Object> values;

    public TrackingPayload(@NonNull String name, @NonNull Map<String, Object> values) {
        this.name = name;
        // The map is kept as given, not copied.
        this.values = values;
    }
}
