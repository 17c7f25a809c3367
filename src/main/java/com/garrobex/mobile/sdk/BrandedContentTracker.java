/*
 * Fires a video's branded-content tracker URLs through the reporter as player state updates
 * arrive. Each track call looks up the branded content of the current playlist item. It then runs
 * four independent gates in order: impression, view, click and quartiles. The gates are fields
 * that keep state between calls, so one instance has to receive every update of a player. Nothing
 * fires when the item has no video, video model or branded content.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.VideoModel;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.ViewportProperties;

public final class BrandedContentTracker implements AdEventHandler {

    /**
     * Shared across calls; impression URLs go out only on calls where its updateValue returns true
     * for the session id and viewport size.
     */
    @NonNull private final ValueChangeTracker impressionGate = new ValueChangeTracker();
    /**
     * Its url field stores the session id for which view URLs were already sent, not a URL.
     */
    @NonNull private final UrlHolder viewGate = new UrlHolder();
    /**
     * Quartile state: key is the session id being tracked, index is the highest quartile already
     * reported, and queue holds the quartiles to send on the current call.
     */
    @NonNull private final QueueHolder quartileTracker = new QueueHolder();
    /**
     * Last seen clicked state, used to detect a false-to-true change; it is not reset when the
     * session id changes.
     */
    @NonNull private final ClickGate clickGate = new ClickGate();
    @NonNull private final TrackingEventReporter reporter;

    public BrandedContentTracker(@NonNull TrackingEventReporter reporter) {
        this.reporter = reporter;
    }

    /**
     *  Track branded content tracking events:
     *  1) impression
     *  2) view
     *  3) click
     *  4) quartiles
     *  Impression and view could be fired simultaneously
     */
    @Override public final void track(@NonNull PlayerSession session, @NonNull Properties properties) {
        if (properties.playlistItem.video == null) {
            return;
        }
        // The model is chosen by the playlist's current index, so that index must be valid for
        // videoModels.
        final VideoModel videoModel = session.model.videoModels.get(properties.playlist.currentIndex).videoModel;
        if (videoModel == null) {
            return;
        }
        final VideoModel.BrandedContent brandedContent = videoModel.brandedContent;
        if (brandedContent == null) {
            return;
        }
        final VideoModel.BrandedContent.Trackers trackers = brandedContent.trackers;

        // Report impression tracker
        if (properties.session.id != null && impressionGate.updateValue(
                properties.session.id,
                properties.viewport.width,
                properties.viewport.height)) {

            for (String url : trackers.impression) {
                reporter.sendUrl(url);
            }
        }

        // Report view tracker, only if played video stream and viewport size is valid
        final String sessionId = properties.session.id;
        final ViewportProperties viewport = properties.viewport;
        final boolean viewed;
        // View fires at most once per session id. A zero-size viewport or a stream that is not
        // playing only delays it to a later call, because viewGate.url is left unchanged.
        if (sessionId == null || sessionId.equals(viewGate.url)
                || viewport.width <= 0
                || viewport.height <= 0
                || !properties.playlistItem.video.isVideoStreamPlaying) {
            viewed = false;
        } else {
            viewGate.url = sessionId;
            viewed = true;
        }
        if (viewed) {

            for (String url : trackers.view) {
                reporter.sendUrl(url);
            }
        }

        // Report branded content click tracker, only when the clicked state turns on
        final boolean clicked = properties.playlistItem.video.isBrandedContentAdClicked;
        // Rising edge only: false then true sends once, true on later calls sends nothing, and
        // false then true again sends again.
        final boolean newClick = clicked && !clickGate.clicked;
        clickGate.clicked = clicked;
        if (newClick) {

            for (String url : trackers.click) {
                reporter.sendUrl(url);
            }
        }

        // Report quartile tracker
        final TimeProperties time = properties.playlistItem.video.time;
        if (time != null) {
            final String quartileSessionId = properties.session.id;
            // Cleared on every call, so only quartiles newly passed on this call are sent.
            quartileTracker.queue.clear();
            if (quartileSessionId != null) {
                // A new session id restarts counting from zero, so quartiles are reported again
                // for each session.
                if (!quartileSessionId.equals(quartileTracker.key)) {
                    quartileTracker.key = quartileSessionId;
                    quartileTracker.index = 0;
                }
                // Queue every quartile passed since the last reported one
                final int maxQuartile = Math.min(time.quartile, 4);
                final int lastQuartile = quartileTracker.index;
                if (maxQuartile > lastQuartile) {
                    for (int next = lastQuartile + 1; next <= maxQuartile; next++) {
                        quartileTracker.queue.add(Integer.valueOf(next));
                    }
                    quartileTracker.index = maxQuartile;
                }
            }

            for (Integer quartile : quartileTracker.queue) {
                switch (quartile.intValue()) {
                    case 1:
                        for (String url : trackers.quartile1) {
                            reporter.sendUrl(url);
                        }
                        break;
                    case 2:
                        for (String url : trackers.quartile2) {
                            reporter.sendUrl(url);
                        }
                        break;
                    case 3:
                        for (String url : trackers.quartile3) {
                            reporter.sendUrl(url);
                        }
                        break;
                    case 4:
                        for (String url : trackers.quartile4) {
                            reporter.sendUrl(url);
                        }
                        break;
                }
            }
        }
    }

}
