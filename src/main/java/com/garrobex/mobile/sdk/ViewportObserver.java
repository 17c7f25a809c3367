/*
 * Reports the viewport size once per session id, on the first update where the video stream is
 * playing, no ad URL is set and the viewport is not 0 by 0.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.model.properties.ViewportProperties;

public final class ViewportObserver implements PlayerStateObserver {
    @NonNull
    private ViewportListener listener;
    /**
     * Updated only when a report is sent, so a session that has not been reported keeps being
     * checked.
     */
    private String sessionId;

    public ViewportObserver(@NonNull ViewportListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        VideoProperties videoProperties = properties.playlistItem.video;

        // not video content
        if (videoProperties == null) { return; }
        // video was started already
        if (properties.session.id.equals(sessionId)) { return; }
        // stream not playing or playing ad
        if (!videoProperties.isVideoStreamPlaying || properties.ad.url != null) { return; }

        ViewportProperties viewportProperties = properties.viewport;

        // no viewport
        if (viewportProperties.width == 0 && viewportProperties.height == 0) { return; }

        // Stored before the listener call, so the session counts as reported even if the listener
        // throws.
        sessionId = properties.session.id;
        // start movie
        listener.reportViewport(properties.playlist.currentIndex, viewportProperties.width, viewportProperties.height, videoProperties.uniqueVideoId);
    }

    public interface ViewportListener {
        void reportViewport(int playlistIndex, int width, int height, @NonNull String videoId);
    }
}
