/*
 * Sends periodic playback reports for video that is neither static nor in the ad view. Every 20
 * seconds of session playback the listener gets position, viewport size, buffering time since the
 * previous report, HLS bitrate and mute state. Buffering is measured in wall-clock milliseconds
 * from an update flagged as buffering to the next update that is not, so its accuracy depends on
 * how often onPlayerStateChanged is called. A change of session id restarts the schedule at 20
 * seconds and clears buffering.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.PlaylistItemProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class PlaybackTimeObserver implements PlayerStateObserver {
    @NonNull
    private final PlaybackTimeListener listener;
    private long nextReportTime;
    private String sessionId;
    /**
     * Milliseconds of closed buffering periods since the last report; a bufferingStartTime of 0
     * means no period is open.
     */
    private long bufferingTime;
    private long bufferingStartTime;

    public PlaybackTimeObserver(@NonNull PlaybackTimeListener listener) {
        this.listener = listener;
    }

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
        PlaylistItemProperties playlistItemProperties = properties.playlistItem;
        VideoProperties videoProperties = playlistItemProperties.video;

        // check if Player properties contain video properties
        if (videoProperties == null) { return; }
        // In the ad view an open buffering period is closed and counted, and nothing else happens;
        // the schedule is not reset here.
        if (properties.viewState == Properties.ViewState.Ad) {
            updateBuffering(System.currentTimeMillis(), false);
            return;
        }

        // if we got static video - exit
        if (videoProperties.isStatic) { return; }

        // if session was changed - reset values
        if ((sessionId == null && properties.session.id != null) ||
            (sessionId != null && !sessionId.equals(properties.session.id))) {
            sessionId = properties.session.id;
            // 20 seconds - when first report should be sent
            nextReportTime = 20;
            // reset buffering time
            bufferingTime = 0;
            bufferingStartTime = 0;
        }

        updateBuffering(System.currentTimeMillis(), videoProperties.isBuffering);

        // if it's time to report, process it
        if (properties.session.playbackDuration / 1000 >= nextReportTime) {
            // Closes any open buffering period so it is counted in this report; if the video is
            // still buffering, the next buffering update opens a new period.
            updateBuffering(System.currentTimeMillis(), false);

            // Stays null when hlsBitrate is 0 or negative; otherwise, for example, 2500000 becomes
            // 2500.0.
            Double bitrate = null;
            // bitrate is measured in kilobits per second
            if (videoProperties.hlsBitrate > 0) { bitrate = videoProperties.hlsBitrate / 1000d; }
            // prepare and dispatch data
            listener.reportPlaybackTime(
                properties.playlist.currentIndex,
                videoProperties.uniqueVideoId,
                (int) (properties.session.playbackDuration / 1000),
                (int) (properties.session.playbackDuration / 1000),
                properties.viewport.width,
                properties.viewport.height,
                (int) bufferingTime,
                bitrate,
                properties.isMuted
            );

            //Reset buffer time
            bufferingTime = 0;
            // 20 seconds next report
            nextReportTime += 20;
        }
    }

    public interface PlaybackTimeListener {
        void reportPlaybackTime(
                int playlistIndex,
                @NonNull String videoId,
                int actualPlayTime,
                int playbackTime,
                int viewportWidth,
                int viewportHeight,
                int bufferingTime,
                @Nullable Double bitRate,
                boolean isMuted
        );
    }
}
