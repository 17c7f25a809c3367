/*
 * Counts views and watch time across playback sessions and sends one video stats pixel when a
 * session reports completion. Each track call first resets the stats when an ad starts, either
 * through the ad progress check or, in the VPAID state, through an AdStarted event. It then
 * compares the session id with the last one to count views and add earlier durations to the
 * running total. The sessionStats, adProgressGate and startedStates fields carry this state
 * between calls.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.util.Locale;

public final class VideoStatsObserver implements AdEventHandler {

    /**
     * Running totals: lastSessionId and lastDuration describe the session seen last, watchTime the
     * accumulated time, viewCount the sessions counted, and sessionCompleted whether the report
     * was already sent.
     */
    @NonNull private SessionStats sessionStats = new SessionStats();
    @NonNull private ProgressCheck adProgressGate = new ProgressCheck();
    @NonNull private NewItemsTracker startedStates = new NewItemsTracker();

    @NonNull private final TrackingEventReporter reporter;

    public VideoStatsObserver(@NonNull TrackingEventReporter reporter) {
        this.reporter = reporter;
    }

    /**
     *  Track video stats tracking event, sent once the session completes
     */
    @Override public final void track(@NonNull PlayerSession session, @NonNull Properties properties) {

        // Reset session stats when an ad starts
        if (properties.playlistItem.video != null) {
            final TimeProperties adTime = properties.ad.time;
            // Progress is -1 when the ad has no time; stats reset on calls where the check returns
            // true for this ad id and progress.
            if (adProgressGate.check(
                    session.flags.adId,
                    adTime == null ? -1.0 : adTime.progress)) {

                sessionStats.reset();
            }
        }

        // While the VPAID player is active, any AdStarted among the ad events new since the last
        // call also resets the stats.
        if (session.state == PlayerSession.State.VPAID) {
            boolean isPlaying = false;
            for (Object adEvent : startedStates.newItemsSince(session.vpaidState.events)) {

                // Reset session stats if an ad has started
                if (adEvent == AdState.AdEvent.AdStarted) {
                    isPlaying = true;
                }
            }

            if (isPlaying) {
                sessionStats.reset();
            }
        }


        final VideoProperties video = properties.playlistItem.video;
        if (video == null) {
            return;
        }

        SessionStats stats = sessionStats;
        String newSessionId = properties.session.id;
        boolean playingVideo = video.isVideoStreamPlaying;
        long watchTime = properties.session.playbackDuration;
        boolean sessionCompleted = properties.isSessionCompleted;
        boolean sendNow = false;

        // Example: the last session is A with lastDuration 10; a playing call for session B adds
        // 10 to watchTime, counts a view and stores B as the last session. If B is not playing,
        // its id is not stored, so B is treated as new again on the next call.
        if (!newSessionId.equals(stats.lastSessionId)) {
            // New playback session
            if (stats.lastDuration != 0) {
                // Previous duration is not 0, add it to cumulative total
                stats.watchTime += stats.lastDuration;
            }
            if (playingVideo) {
                // Accumulate for new session id
                stats.viewCount ++;
                stats.lastSessionId = newSessionId;
            }
        }
        // Overwritten with the latest duration on every call, so only a session's final value is
        // added when the id changes.
        stats.lastDuration = watchTime;

        // Fires only on the call where completion first appears while the flag is false; the
        // completed session's current duration is added at once.
        if (stats.sessionCompleted == false && sessionCompleted) {
            // Immediately add completed duration to cumulative total
            stats.sessionCompleted = true;
            stats.watchTime += watchTime;
            sendNow = true;
        }

        // activeCount is only read here; this observer does not change it.
        if (sendNow) {
            final int viewCount = sessionStats.viewCount;
            final float totalWatchTime = sessionStats.watchTime;
            final int activeCount = sessionStats.activeCount;
            final TrackingParams.VideoStats videoStats = new TrackingParams.VideoStats();
            TrackingParams.addParam(videoStats.params, "app_id", reporter.appId);
            TrackingParams.addParam(videoStats.params, "pid", reporter.pid);
            TrackingParams.addParam(videoStats.params, "bcid", reporter.bcid);
            TrackingParams.addOptionalParam(videoStats.params, "bid", reporter.playlistId);
            TrackingParams.addOptionalParam(videoStats.params, "nv", String.valueOf(viewCount));
            // Locale.ENGLISH keeps '.' as the decimal separator; for example, 12.5 is sent as
            // t=12.5000.
            TrackingParams.addOptionalParam(videoStats.params, "t", String.format(Locale.ENGLISH, "%.4f", Float.valueOf(totalWatchTime)));
            TrackingParams.addOptionalParam(videoStats.params, "ac", String.valueOf(activeCount));
            TrackingParams.addOptionalParam(videoStats.params, "pt", reporter.playerType);
            TrackingParams.addOptionalParam(videoStats.params, "pv", reporter.playerVersion);
            TrackingParams.addParam(videoStats.params, "r", reporter.referringUrl);
            TrackingParams.addOptionalParam(videoStats.params, "sid", reporter.sessionId);
            TrackingParams.addOptionalParam(videoStats.params, "vvuid", video.uniqueVideoId);
            TrackingParams.addParam(videoStats.params, "cb", String.valueOf(Math.random()));
            TrackingParams.addOptionalParam(videoStats.params, "m.fwsitesection", reporter.siteSection);
            TrackingParams.addParam(videoStats.params, "spaceid", reporter.spaceId);
            reporter.urlSender.send(reporter.trackingUrl,
                    "trk/video-stats.gif?" + TrackingParams.join("&", videoStats.params));
        }
    }

}
