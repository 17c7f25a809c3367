package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * Mutable holder of display and playback flags. Only isVisible and isEnabled start as true; every
 * other flag starts false.
 */
public final class PlaybackState {

    @Nullable
    public String adTitle;
    @Nullable
    public String mediaUrl;
    @Nullable
    public String clickThroughUrl;
    /**
     * The OM SDK's JS service script; without it no OM session is made.
     */
    @Nullable
    public String omScript;
    /**
     * isFinished: the ad played to its end, so the player shows no ad URL any more. isAdClicked:
     * the ad was clicked and the click is not handled yet.
     */
    public boolean isFinished, isAdClicked, scalable, maintainAspectRatio;
    public int bundleCount;
    @Nullable
    public String adId;
    public boolean isAutoplay;
    public boolean isMuted;
    public int  videoWidth;
    public int videoHeight;
    public int  bufferedPercent;
    /**
     * isVisible and isEnabled default to true, so a fresh state counts as shown and enabled.
     */
    public boolean isFullscreen, isPlaying, isVisible = true, isEnabled = true;
    @Nullable
    public Offset skipOffset;
    public long startTimeMs;
    public long durationMs;
    @Nullable
    public ErrorState errorState;
    @Nullable
    public String errorMessage;
    @Nullable
    public PlaybackPosition adPlayer;
    @Nullable
    public AdTimeout adTimeout;
}
