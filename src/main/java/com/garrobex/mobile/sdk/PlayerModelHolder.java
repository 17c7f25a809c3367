package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the player's current session.
 */
public final class PlayerModelHolder {

    @NonNull
    public PlayerSession session;

    public PlayerModelHolder(@NonNull PlayerSession session) {
        this.session = session;
    }

    /**
     * Appends a VPAID ad event. The events list is unmodifiable, so a new list replaces it.
     */
    public void recordEvent(@NonNull AdState.AdEvent event) {
        List<AdState.AdEvent> events = new ArrayList<>(session.timers.events);
        events.add(event);
        session.timers.events = Collections.unmodifiableList(events);
    }
}
