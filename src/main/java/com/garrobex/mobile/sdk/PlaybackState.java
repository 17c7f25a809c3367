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
    public String contentUrl;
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
    public Offset track;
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
