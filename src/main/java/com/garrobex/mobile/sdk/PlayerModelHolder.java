package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Holds the player's current session, and the id of the current item's playback, new for each
 * item.
 */
public final class PlayerModelHolder {

    @NonNull
    public PlayerSession session;
    @NonNull
    public String playbackId = UUID.randomUUID().toString();

    public PlayerModelHolder(@NonNull PlayerSession session) {
        this.session = session;
    }

    /**
     * The current item's duration is known: it is ready to play.
     */
    public void update() {
        session.isReady = true;
    }

    /**
     * Moves to the next item of the playlist, whose duration is not known yet.
     */
    public void playNextVideo() {
        session.currentIndex++;
        session.currentPosition = null;
        session.isReady = false;
        playbackId = UUID.randomUUID().toString();
    }

    /**
     * The player handles the click-through of the VPAID ad (its URL is in session.vpaidState.clickUrl).
     */
    public void handleClickThrough() {
        session.playbackFlags.isAdClicked = true;
    }

    /**
     * Appends a VPAID ad event. The events list is unmodifiable, so a new list replaces it. The
     * start, pause and resume events also tell whether the ad plays.
     */
    public void recordEvent(@NonNull AdState.AdEvent event) {
        List<AdState.AdEvent> events = new ArrayList<>(session.vpaidState.events);
        events.add(event);
        session.vpaidState.events = Collections.unmodifiableList(events);
        if (event == AdState.AdEvent.AdStarted) session.vpaidState.isStarted = true;
        if (event == AdState.AdEvent.AdStarted || event == AdState.AdEvent.AdResumed) session.vpaidState.isPlaying = true;
        if (event == AdState.AdEvent.AdPaused) session.vpaidState.isPlaying = false;
    }

    /**
     * The VPAID ad stopped: it is over.
     */
    public void stopPlayback() {
        session.vpaidState.isPlaying = false;
        session.vpaidState.isFinished = true;
    }
}
