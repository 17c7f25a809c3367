package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

/**
 * Reports a session's end either when it completes or, on a switch to a new session id, with
 * values saved from the previous session's last update.
 */
public final class SessionEndObserver implements PlayerStateObserver {
    @Nullable
    private String lastSessionId;
    @Nullable
    private Double lastProgress;
    private long lastPlaybackDuration;
    private boolean lastCompleted;
    @Nullable
    private String lastVideoId;
    @Nullable
    private Integer lastConsumedIndex;
    @NonNull
    private SessionEndListener listener;

    public SessionEndObserver(@NonNull SessionEndListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        VideoProperties videoProperties = properties.playlistItem.video;

        if (videoProperties == null) { return; }

        TimeProperties timeProperties = videoProperties.time;

        boolean isCompleted = properties.isSessionCompleted;
        Double progress = timeProperties == null ? null : timeProperties.progress;

        // On a switch the current update already belongs to the new session, so the saved values
        // describe the ended one. A completion is reported on the update that completes it only.
        if (!properties.session.id.equals(lastSessionId) || (isCompleted && !lastCompleted)) {
            // choose straight or saved time depending on session completion status
            long duration = isCompleted ? properties.session.playbackDuration : lastPlaybackDuration;
            // if we have a session worth reporting
            if (duration > 0) {
                // choose straight or saved index and videoId depending on session completion status
                int index = (isCompleted || lastConsumedIndex == null) ? properties.playlist.currentIndex : lastConsumedIndex;
                // lastConsumedIndex is null only before the first update, when the current index
                // is used.
                Double lastProgress = isCompleted ? progress : this.lastProgress;
                String lastVideoId = isCompleted ? videoProperties.uniqueVideoId : this.lastVideoId;
                // Duration goes out in seconds: 12500 ms gives 12.5.
                listener.reportSessionEnd(index, duration / 1000f, lastProgress, lastVideoId);
            }
        }

        // save session info for future reports
        lastSessionId = properties.session.id;
        lastCompleted = isCompleted;
        // Saved on every update, so they always hold the last values seen before a session switch.
        // A completed session was reported already, so it leaves no duration for a switch to report.
        lastProgress = progress;
        lastPlaybackDuration = isCompleted ? 0 : properties.session.playbackDuration;
        lastConsumedIndex = properties.playlist.currentIndex;
        lastVideoId = videoProperties.uniqueVideoId;
    }

    public interface SessionEndListener {
        void reportSessionEnd(int playlistIndex, float totalWatch, @Nullable Double progress, @Nullable String videoId);
    }
}
