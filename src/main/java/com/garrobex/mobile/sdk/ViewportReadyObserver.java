/*
 * Measures how long after construction the viewport first gets a non-zero size, and reports it
 * once for the lifetime of the observer, with no reset on session change. The constructor stamps
 * the start time and notifies the listener through onObserverStart.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.PlaylistItemProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.model.properties.VoidVideoProperties;

public final class ViewportReadyObserver implements PlayerStateObserver {
    @NonNull
    private ViewportReadyListener listener;
    private boolean reported;
    /**
     * Holds the construction time until the report is sent, and the elapsed milliseconds after
     * that.
     */
    long startTime;

    public ViewportReadyObserver(@NonNull ViewportReadyListener listener) {
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
        this.listener.onObserverStart();
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        PlaylistItemProperties playlistItemProperties = properties.playlistItem;
        VideoProperties videoProperties = playlistItemProperties.video;
        VoidVideoProperties voidVideoProperties = playlistItemProperties.voidVideo;
        // Taken from the video if present, else from the void video, else null.
        String videoId = (videoProperties != null) ? videoProperties.uniqueVideoId : (voidVideoProperties != null) ? voidVideoProperties.uniqueVideoId : null;

        if (!reported && (properties.viewport.width != 0 || properties.viewport.height != 0)) {
            // Example: built at 1000 ms with the first non-zero viewport at 1350 ms, the report
            // carries 350.
            startTime = System.currentTimeMillis() - startTime;
            listener.reportViewportReady(properties.viewport.width, properties.viewport.height, startTime, videoId);
            reported = true;
        }
    }

    public interface ViewportReadyListener {
        void onObserverStart();
        void reportViewportReady(int width, int height, long time, @Nullable String videoId);
    }
}
