package com.garrobex.mobile.sdk.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the video provider answered for a playlist. The tracking context holds the values every
 * tracking pixel of these videos carries; the per-video arrays are indexed by playlist position.
 */
public final class VideoProviderResponse {

    @NonNull
    public TrackingContext trackingContext = new TrackingContext();

    public static final class TrackingContext {
        /**
         * Base URLs of the tracking pixels and of the ad pixels.
         */
        public String trkUrl, adUrl;
        public String appId, pid, bcid, uuid, playerType, platformSupport, referringUrl, videoPlayType,
                playerVersion, sessionId, spaceId;
        @Nullable
        public String playlistId, siteSection, apid;
        public String[] videoIds, vcids, mpids;
        @Nullable
        public String[] mediaFileHosts;
    }
}
