/*
 * Reports decile milestones 1 to 10 of a video's progress to a listener, sending each decile of a
 * session at most once and in ascending order. Tracking for a session starts only after an update
 * where the stream is playing. Any change of session id drops that start and the reported count.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class ProgressMilestoneObserver implements PlayerStateObserver {
    @NonNull
    private MilestoneListener listener;
    /**
     * Highest decile already sent for the current session; 0 means none.
     */
    private int reportedMilestone = 0;
    @Nullable
    private String streamSessionId ;

    public ProgressMilestoneObserver(@NonNull MilestoneListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) { 
        VideoProperties videoProperties = properties.playlistItem.video;

        // check if Player properties contain video properties
        if (videoProperties == null) { return; }

        // reset state on session switch
        if (!properties.session.id.equals(streamSessionId)) {
            streamSessionId = null;
            reportedMilestone = 0;
        }

        if (videoProperties.isVideoStreamPlaying && streamSessionId == null) {
            streamSessionId = properties.session.id;
        }

        TimeProperties timeProperties = videoProperties.time;
        // if we don't have required data or stream was not started yet
        if (timeProperties == null || streamSessionId == null) { return; }

        // Deciles are computed only when the video is flagged static.
        if (videoProperties.isStatic && timeProperties != null) {
            // Truncates progress to a decile: 0.37 gives 3, and if 1 was the last decile sent, the
            // loop sends 2 and 3 and then stores 3.
            int milestone = (int) (timeProperties.progress * 10);
            // cap at the last decile
            milestone = Math.min(milestone, 10);
            // only report new milestones
            if (milestone > reportedMilestone) {
                for (int i = reportedMilestone + 1; i <= milestone; i++) {
                    listener.sendVideoDecile(properties.playlist.currentIndex, i, videoProperties.uniqueVideoId);
                }
                reportedMilestone = milestone;
            }
        }
    }

    public interface MilestoneListener {
        void sendVideoDecile(int playlistIndex, int milestone, @NonNull String videoId);
    }
}
