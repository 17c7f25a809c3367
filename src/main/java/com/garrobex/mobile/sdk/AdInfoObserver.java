/*
 * Reports a playing video's ad creative details to a listener once per ad. Each track call reads
 * the creative id, creative URL and mrc id from the session's tracking flags. A report needs all
 * three values set, and the one-shot flag is rearmed only by an update where all three are null,
 * so a partial update neither reports nor rearms.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class AdInfoObserver implements AdEventHandler {

    private AdInfoListener listener;
    private boolean adInfoSent = false;

    public AdInfoObserver(AdInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public final void track(@NonNull PlayerSession session, @NonNull Properties properties) {
        VideoProperties videoProperties = properties.playlistItem.video;

        if (videoProperties == null) { return; } // not a video

        AdTrackingInfo adTrackingInfo = session.flags;
        String creativeId = adTrackingInfo.creativeId;
        String creativeUrl = adTrackingInfo.creativeUrl;
        String mrcId = adTrackingInfo.mrcId;

        // Example: flags (null, null, null) rearm the flag, then (a, b, c) report once, and a
        // later (a, null, c) returns without changing it.
        if (creativeId == null && creativeUrl == null && mrcId == null) { adInfoSent = false; }
        if (creativeId == null || creativeUrl == null || mrcId == null) { return; }
        if (adInfoSent) { return; }

        listener.reportAdInfo(
            properties.playlist.currentIndex,
            videoProperties.uniqueVideoId,
            properties.viewport.width,
            creativeUrl,
            creativeId,
            mrcId
        );
        adInfoSent = true;
    }

    public interface AdInfoListener {
        void reportAdInfo(
            int playlistIndex,
            @NonNull String videoId,
            int viewportWidth,
            @NonNull String creativeUrl,
            @NonNull String creativeId,
            @NonNull String mrcId
        );
    }
}
