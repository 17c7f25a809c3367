package com.garrobex.mobile.sdk.player.model.properties;

import androidx.annotation.Nullable;

/**
 * The content video. A static video has a known length; one that is not static is a live stream.
 */
public final class VideoProperties {

    public String uniqueVideoId;
    /**
     * Null until the video's duration is known.
     */
    @Nullable
    public TimeProperties time;
    public boolean isSeeking, isVideoStreamPlaying, isStatic, isPlaying, isBuffering, isBrandedContentAdClicked;
    /**
     * Bits per second of the HLS stream; 0 when unknown.
     */
    public long hlsBitrate;
}
