/*
 * Sends one watch-time report per session id once session playback reaches 3000 ms. The report
 * carries buffering time measured since the session started, the watched seconds, HLS bitrate and
 * mute state. A session id change resets the report flag and the buffering counters before
 * anything else, even for updates in the ad view. In the ad view an open buffering period is only
 * closed and counted.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class WatchTimeObserver implements PlayerStateObserver {
    @NonNull
    private WatchTimeListener listener;
    @Nullable
    private String sessionId;
    /**
     * Once true, nothing more is sent until the session id changes.
     */
    private boolean reported = false;
    private long bufferingTime;
    private long bufferingStartTime;

    public WatchTimeObserver(@NonNull WatchTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Adds each closed buffering period, in milliseconds, to bufferingTime; a start time of 0 means
     * no period is open.
     */
    private void updateBuffering(long bufferingEndTime, boolean isBuffering) {
        if (isBuffering) {
            if (bufferingStartTime == 0) {
                bufferingStartTime = bufferingEndTime;
            }
        } else {
            if (bufferingStartTime != 0) {
                bufferingTime += bufferingEndTime - bufferingStartTime;
                bufferingStartTime = 0;
            }
        }
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        VideoProperties videoProperties = properties.playlistItem.video;

        // check if Player properties contain video properties
        if (videoProperties == null) { return; }

        if (!properties.session.id.equals(sessionId)) {
            sessionId = properties.session.id;
            reported = false;
            bufferingTime = 0;
            bufferingStartTime = 0;
        }

        if (properties.viewState == Properties.ViewState.Ad) {
            updateBuffering(System.currentTimeMillis(), false);
            return;
        }

        updateBuffering(System.currentTimeMillis(), videoProperties.isBuffering);

        // Buffering is still tracked above even after the report is sent; at 2999 ms nothing is
        // sent, and at 3000 ms the report goes out.
        if (reported || properties.session.playbackDuration < 3000) { return; }

        // Closes any open buffering period so it is included in the reported total.
        updateBuffering(System.currentTimeMillis(), false);

        // Bitrate stays null when hlsBitrate is not positive. Watched seconds come from
        // time.current for a static video with time data, otherwise from playbackDuration, and are
        // truncated, so 3700 ms gives 3.
        Double bitrate = null;
        // bitrate is measured in kilobits per second
        if (videoProperties.hlsBitrate > 0) { bitrate = videoProperties.hlsBitrate / 1000d; }
        // prepare and dispatch data

        listener.reportWatchTime(
            properties.playlist.currentIndex,
            videoProperties.uniqueVideoId,
            (int) bufferingTime,
            (int) ((videoProperties.isStatic && videoProperties.time != null ? videoProperties.time.current :
            properties.session.playbackDuration) / 1000f),
            bitrate,
            properties.isMuted
        );
        reported = true;
    }

    public interface WatchTimeListener {
        void reportWatchTime(
            int playlistIndex,
            @NonNull String videoId,
            int bufferingTime,
            int totalWatched,
            @Nullable Double bitrate,
            boolean isMuted
        );
    }
}
