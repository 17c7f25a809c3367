package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.ViewportProperties;

/**
 * Sends one video-impression pixel each time viewportGate.updateValue accepts the session id and
 * viewport size. Items with no video are ignored.
 */
public final class VideoImpressionObserver implements PlayerStateObserver {

    @NonNull private final ValueChangeTracker viewportGate = new ValueChangeTracker();
    @NonNull private final TrackingEventReporter trackerConfig;

    public VideoImpressionObserver(@NonNull TrackingEventReporter trackerConfig) {
        this.trackerConfig = trackerConfig;
    }

    /**
     *  Track video impression tracking event
     */
    @Override public final void onPlayerStateChanged(@NonNull Properties properties) {

        if (properties.playlistItem.video == null) {
            return;
        }

        final ViewportProperties viewport = properties.viewport;
        if (viewportGate.updateValue(
                properties.session.id,
                viewport.width,
                viewport.height)) {

            final TrackingEventReporter reporter = trackerConfig;
            final int currentIndex = properties.playlist.currentIndex;
            final TrackingParams.VideoImpression impression = new TrackingParams.VideoImpression();
            TrackingParams.putRequired(impression.params, "pid", reporter.pid);
            TrackingParams.put(impression.params, "bid", reporter.bid);
            TrackingParams.putRequired(impression.params, "bcid", reporter.bcid);
            // currentIndex indexes videoIds, vcids and mpids. Each array must cover every playlist
            // index, or this throws ArrayIndexOutOfBoundsException.
            TrackingParams.putRequired(impression.params, "vid", reporter.videoIds[currentIndex]);
            TrackingParams.put(impression.params, "sid", reporter.sid);
            TrackingParams.put(impression.params, "pv", reporter.playerVersion);
            TrackingParams.put(impression.params, "pt", reporter.playerType);
            TrackingParams.putRequired(impression.params, "r", reporter.referrer);
            TrackingParams.put(impression.params, "vpt", reporter.vpt);
            // Width and height are sent as they are, including zero or negative values.
            TrackingParams.put(impression.params, "w", String.valueOf(viewport.width));
            TrackingParams.put(impression.params, "h", String.valueOf(viewport.height));
            TrackingParams.put(impression.params, "vcid", reporter.vcids[currentIndex]);
            TrackingParams.put(impression.params, "mpid", reporter.mpids[currentIndex]);
            TrackingParams.put(impression.params, "ts", reporter.clock.timestamp());
            TrackingParams.putRequired(impression.params, "app_id", reporter.appId);
            // cb gets a fresh random value on each request, so repeated pixels never share a URL.
            TrackingParams.putRequired(impression.params, "cb", String.valueOf(Math.random()));
            // seq carries the playlist index used for the per-video arrays above.
            TrackingParams.put(impression.params, "seq", String.valueOf(currentIndex));
            TrackingParams.put(impression.params, "m.fwsitesection", reporter.siteSection);
            TrackingParams.putRequired(impression.params, "spaceid", reporter.spaceId);
            reporter.pixelDispatcher.send(reporter.baseUrl,
                    "trk/video-impression.gif?" + TrackingParams.join("&", impression.params));
        }
    }

}
