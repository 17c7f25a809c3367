/*
 * Sends one content-started event per session id. It fires on the first update where content is
 * playing in the content view, or where a regular or VPAID ad is playing in the ad view.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class VideoStartObserver implements PlayerStateObserver {
    @NonNull
    private VideoStartListener listener;
    /**
     * Set only when a start is sent, so a session is checked again on every update until one of
     * the three playing conditions holds.
     */
    private String lastSessionId = null;

    public VideoStartObserver(@NonNull VideoStartListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        boolean isVideoPlaying, isAdPlaying, isVpaidPlaying;

        VideoProperties videoProperties = properties.playlistItem.video;

        // not video content
        if (videoProperties == null) { return; }
        // video was started already
        if (properties.session.id.equals(lastSessionId)) { return; }

        // check if content was started
        isVideoPlaying = videoProperties.isPlaying && properties.viewState == Properties.ViewState.Content;
        // check if ad was started
        isAdPlaying = properties.ad.isPlaying && properties.viewState == Properties.ViewState.Ad;
        // check if VPAID ad was started
        isVpaidPlaying = properties.vpaidAd.isPlaying && properties.viewState == Properties.ViewState.Ad;

        // For example, an update with viewState Ad where only the VPAID ad is playing starts the
        // session, just as content playback would.
        if (isVideoPlaying || isAdPlaying || isVpaidPlaying) {
            lastSessionId = properties.session.id;
            // start movie
            listener.sendContextStarted(properties.playlist.currentIndex, videoProperties.uniqueVideoId);
        }
    }

    public interface VideoStartListener {
        void sendContextStarted(int playlistIndex, @NonNull String videoId);
    }
}
