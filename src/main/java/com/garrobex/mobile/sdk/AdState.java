/*
 * Mutable snapshot of one ad's playback: identity and text fields, timing, player flags, volume,
 * error details and the list of ad events seen. All fields are public and unsynchronized, so
 * callers read and write them directly, and only events starts out non-null.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.advertisement.vpaid.ErrorState;

import java.util.Collections;
import java.util.List;

public final class AdState {

    @NonNull
    public List<AdEvent> events;
    @Nullable
    public String adId;
    @Nullable
    public String adTitle;
    @Nullable
    public String adDescription;
    @Nullable
    public String clickUrl;
    public double duration;
    public double currentTime;
    public boolean skippable;
    public boolean muted;
    public boolean fullscreen;
    public boolean isPlaying;
    @Nullable
    public String scriptUrl;
    @Nullable
    public String errorName;
    @Nullable
    public String adParameters;
    /**
     * Set by the AdStarted event; isFinished once the ad stops or is skipped.
     */
    public boolean isStarted, isFinished;
    /**
     * 0 to 1; the ad starts at the session volume.
     */
    public double volume;
    @Nullable
    public ErrorState errorState;

    /**
     * Starts with an unmodifiable empty list, so events is never null, but calling add on it
     * throws UnsupportedOperationException; record events by assigning a new list.
     */
    public AdState() {
        this.events = Collections.unmodifiableList(Collections.<AdEvent>emptyList());
    }

    public enum AdEvent {
        AdNotSupported,
        AdResumed,
        UniqueEventError,
        AdScriptLoaded,
        AdStarted,
        AdSkipped,
        AdVolumeChange,
        AdImpression,
        AdVideoStart,
        AdVideoFirstQuartile,
        AdVideoMidpoint,
        AdVideoThirdQuartile,
        AdVideoComplete,
        AdClickThru,
        AdUserAcceptInvitation,
        AdUserMinimize,
        AdUserClose,
        AdPaused,
        AdError
    }

}
