/*
 * Sends a video impression tracking pixel on player state changes. When a video is present, the
 * observer asks viewportGate whether the session id and viewport size count as a new value. If so,
 * it builds query parameters from the reporter's fields, the current playlist index and the
 * viewport, and sends them to the reporter's tracking URL under the video-impression path.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.ViewportProperties;

public final class VideoImpressionObserver implements PlayerStateObserver {

    /**
     * Keeps state between calls; a pixel goes out only on calls where its updateValue returns
     * true.
     */
    @NonNull private final ValueChangeTracker viewportGate = new ValueChangeTracker();
    @NonNull private final TrackingEventReporter reporter;

    public VideoImpressionObserver(@NonNull TrackingEventReporter reporter) {
        this.reporter = reporter;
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

            // The current index selects this video's entries in the reporter's videoIds, vcids and
            // mpids arrays, so each array needs an entry at that index; it is also sent as seq, so
            // index 2 gives seq=2.
            final int currentIndex = properties.playlist.currentIndex;
            final TrackingParams.VideoImpression impression = new TrackingParams.VideoImpression();
            TrackingParams.addParam(impression.params, "pid", reporter.pid);
            TrackingParams.addOptionalParam(impression.params, "bid", reporter.playlistId);
            TrackingParams.addParam(impression.params, "bcid", reporter.bcid);
            TrackingParams.addParam(impression.params, "vid", reporter.videoIds[currentIndex]);
            TrackingParams.addOptionalParam(impression.params, "sid", reporter.sessionId);
            TrackingParams.addOptionalParam(impression.params, "pv", reporter.playerVersion);
            TrackingParams.addOptionalParam(impression.params, "pt", reporter.playerType);
            TrackingParams.addParam(impression.params, "r", reporter.referringUrl);
            TrackingParams.addOptionalParam(impression.params, "vpt", reporter.videoPlayType);
            TrackingParams.addOptionalParam(impression.params, "w", String.valueOf(viewport.width));
            TrackingParams.addOptionalParam(impression.params, "h", String.valueOf(viewport.height));
            TrackingParams.addOptionalParam(impression.params, "vcid", reporter.vcids[currentIndex]);
            TrackingParams.addOptionalParam(impression.params, "mpid", reporter.mpids[currentIndex]);
            // The timestamp provider is called once for each pixel sent.
            TrackingParams.addOptionalParam(impression.params, "ts", reporter.timestampProvider.get());
            TrackingParams.addParam(impression.params, "app_id", reporter.appId);
            // cb gets a new Math.random value for every pixel, so two pixels differ even when all
            // other parameters match.
            TrackingParams.addParam(impression.params, "cb", String.valueOf(Math.random()));
            TrackingParams.addOptionalParam(impression.params, "seq", String.valueOf(currentIndex));
            TrackingParams.addOptionalParam(impression.params, "m.fwsitesection", reporter.siteSection);
            TrackingParams.addParam(impression.params, "spaceid", reporter.spaceId);
            // Parameters are joined with '&' in the order they were added and appended after the
            // path.
            reporter.urlSender.send(reporter.trackingUrl,
                    "trk/video-impression.gif?" + TrackingParams.join("&", impression.params));
        }
    }

}
