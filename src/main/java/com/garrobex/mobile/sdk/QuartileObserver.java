package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

/**
 * Reports quartiles of static videos, each once per session, and only after the stream has started
 * playing in that session.
 */
public final class QuartileObserver implements PlayerStateObserver {
    @NonNull
    private QuartileListener listener;
    /**
     * Highest quartile sent in the current session; seeking back never lowers it, so no quartile
     * is sent twice.
     */
    private int lastQuartile = 0;
    @Nullable
    private String streamSessionId;

    public QuartileObserver(@NonNull QuartileListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        VideoProperties videoProperties = properties.playlistItem.video;

        // if we don't have video don't do anything
        if (videoProperties == null) { return; }

        // reset state on session switch
        if (!properties.session.id.equals(streamSessionId)) {
            // Clearing the id makes the new session wait for isVideoStreamPlaying before quartiles
            // count.
            streamSessionId = null;
            lastQuartile = 0;
        }

        if (videoProperties.isVideoStreamPlaying && streamSessionId == null) {
            streamSessionId = properties.session.id;
        }

        TimeProperties timeProperties = videoProperties.time;
        // if we don't have required data or stream was not started yet
        if (timeProperties == null || streamSessionId == null) { return; }

        // report quartiles
        if (videoProperties.isStatic) {
            // nothing new to report
            if (timeProperties.quartile <= lastQuartile) { return; }

            // Skipped quartiles are sent in order: going from 1 straight to 4 sends 2, 3 and 4.
            for (int i = lastQuartile + 1; i <= timeProperties.quartile; i++) {
                listener.reportQuartile(properties.playlist.currentIndex, i, videoProperties.uniqueVideoId);
            }
            lastQuartile = timeProperties.quartile;
        }
    }

    public interface QuartileListener {
        /**
         *  @param playlistIndex
         *  Index of video in playlist
         *
         *  @param quartile
         *  Quartile number
         *
         *  @param videoId
         *  Unique identifier for video
         */
        void reportQuartile(int playlistIndex, int quartile, @NonNull String videoId);
    }
}
