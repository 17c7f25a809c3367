/*
 * Drives ad breaks from player state changes. Each onPlayerStateChanged call picks a preroll or a
 * time-reached ad from the session's ad queue, with help from AdSeekTracker. It then starts a
 * VastLoader-backed AdQueue, whose callbacks copy the chosen creative, tracking URLs and metadata
 * into the shared PlayerSession. Skips, errors, timeouts, finished VPAID ads and a lost ad URL all
 * end the ad by calling player.stopAd and then resetAdState, which removes the ad from the session
 * queue and resumes content. Two HandlerTimers on one Handler enforce the start and max-show
 * timeouts and report them through player.onAdTimeout.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.ErrorState;
import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.model.properties.VpaidAdProperties;
import com.google.common.base.Objects;

import java.util.UUID;

public final class AdPlaybackController implements PlayerStateObserver {
    @NonNull
    final Player player;

    /**
     * Non-null only while an ad is loading: onAdReady with creatives, finishAd and the new-session
     * cancel all set it back to null.
     */
    @Nullable
    AdQueue adQueue;

    /**
     * Passed unchanged to every VastLoader built by createLoader.
     */
    @Nullable
    private final String fallbackUrl;
    /**
     * Built with the constructing thread's Looper; it is shared with every loader and both timers.
     */
    @NonNull
    private final Handler handler = new Handler();
    /**
     * The soft and hard timeouts and the max search time go only to the loader, whose callbacks
     * report LOAD_FINISHED or COMPLETED.
     */
    private final long hardTimeoutMs;
    private final long softTimeoutMs;
    private final long maxSearchTimeMs;

    @Nullable
    private String adTag;
    @NonNull
    private AdSeekTracker seekTracker;
    /**
     * Refreshed on every state change that has a video, so each new loader uses the latest VPAID
     * permission.
     */
    private boolean vpaidAllowed;

    /**
     * The ad chosen for the current break; resetAdState removes it from the session's ad queue so
     * it is not picked again.
     */
    @Nullable
    private AdInfo currentAd;
    /**
     * Set to false whenever a new session id arrives, which lets the preroll branch run once for
     * that session.
     */
    private boolean prerollStarted = true;
    /**
     * preRoll is the idle value that resetAdState restores. The preroll path sets midRoll, and a
     * timed ad that reaches its position sets postRoll. Any non-preRoll value at the start of a
     * new session forces a teardown.
     */
    @NonNull
    private int adState = AdState.preRoll;
    @Nullable
    private String sessionId = null;
    /**
     * Armed while an ad should play but has not started; when it fires, the player gets
     * START_TIMEOUT.
     */
    @NonNull
    private PausableTimer startTimer = new HandlerTimer(handler);
    @NonNull
    private Runnable startTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            player.onAdTimeout(AdTimeout.START_TIMEOUT);
        }
    };
    /**
     * Runs while an ad is playing; when it fires, the player gets MAX_SHOW_TIME_TIMEOUT.
     */
    @NonNull
    private PausableTimer maxShowTimer = new HandlerTimer(handler);
    @NonNull
    private Runnable maxShowTimeTask = new Runnable() {
        @Override
        public final void run() {
            player.onAdTimeout(AdTimeout.MAX_SHOW_TIME_TIMEOUT);
        }
    };
    /**
     * The last effective ad URL (the mp4 URL, or the VPAID URL when that is null), so losing a URL
     * triggers a teardown once.
     */
    @Nullable
    private String lastUrl;

    public AdPlaybackController(@Nullable String fallbackUrl, @NonNull Player player, long softTimeoutMs, long hardTimeoutMs, long maxSearchTimeMs, long seekOffsetSeconds) {
        this.fallbackUrl = fallbackUrl;
        this.player = player;
        this.hardTimeoutMs = hardTimeoutMs;
        this.softTimeoutMs = softTimeoutMs;
        this.maxSearchTimeMs = maxSearchTimeMs;
        // seekOffsetSeconds is used only by the seek tracker and by the early-load lookahead in
        // onPlayerStateChanged.
        this.seekTracker = new AdSeekTracker(player, seekOffsetSeconds);
    }

    /**
     * Does nothing when the playlist item has no video. Otherwise it replaces adQueue and begins
     * loading.
     */
    private void startAd(@NonNull AdInfo ad) {
        if (player.getProperties().playlistItem.video == null) return;
        adQueue = new AdQueue<>(createLoader(ad), adCallbacks);
        player.requestAd(ad.url);
        // The loader starts after adQueue is assigned, so a callback that clears adQueue, such as
        // onAdReady or finishAd, clears this queue.
        adQueue.loader.start();
    }

    @NonNull
    private AdLoader<VastAd, AdMetadata> createLoader(@NonNull AdInfo ad) {
        // A fresh loader per ad, carrying the fallback URL, the three time limits, the latest
        // VPAID flag and the shared handler.
        return new VastLoader(ad.url, fallbackUrl, softTimeoutMs, hardTimeoutMs, maxSearchTimeMs, vpaidAllowed, handler);
    }

    /**
     * Returns the controller to idle and resumes content. It neither stops the ad nor cancels
     * adQueue, so callers do that first.
     */
    private void resetAdState() {
        if (currentAd != null) seekTracker.removeAd(currentAd);
        currentAd = null;
        adTag = null;
        adState = AdState.preRoll;
        player.resumeContent();
    }

    /**
     * Called when the source is exhausted or when a ready ad has no creatives. It drops the queue
     * reference, stops the ad and resets state.
     */
    final void finishAd() {
        adQueue = null;
        player.stopAd();
        resetAdState();
    }

    /**
     * Loader events for the active AdQueue; each one either writes into the shared PlayerSession
     * or reports to the player.
     */
    @NonNull
    final AdQueue.AdQueueCallbacks<VastAd, AdMetadata> adCallbacks = new AdQueue.AdQueueCallbacks<VastAd, AdMetadata>() {
        @Override
        public final void onSourceExhausted() {
            finishAd();
        }

        @Override
        public final void onAdRequested(@NonNull AdLoadResult ad) {
            // The request lifecycle is reported per AdLoadResult: PENDING here, DONE in
            // onAdFetched.
            player.onAdRequestState(ad, MediaRequest.RequestState.PENDING);
        }

        @Override
        public final void onAdReady(@NonNull VastAd ad) {
            // An ad with no creatives ends the break through finishAd.
            if (ad.creatives.length > 0) {
                // Loading is over once a usable ad arrives, so the queue reference is dropped
                // before the session is filled in.
                adQueue = null;
                Player player = AdPlaybackController.this.player;
                PlayerSession session = player.modelHolder.session;

                int width = session.videoWidth;
                int height = session.videoHeight;

                MediaFile closest = getClosest(ad, width, height);
                // When no creative qualifies, the session state is left as it was, but the
                // tracking data below is still copied, with a null media URL.
                if (closest != null) {
                    if (closest.type == MediaFile.MediaType.VIDEO_MP4) {
                        session.state = PlayerSession.State.VIDEO;
                        PlaybackState playbackState = session.playbackFlags;
                        // Clearing errorState and isFinished and assigning a new random adId keeps
                        // values from a previous ad from carrying over.
                        playbackState.errorState = null;
                        playbackState.mediaUrl = closest.url;
                        playbackState.clickThroughUrl = ad.clickThroughUrl;
                        playbackState.isFinished = false;
                        playbackState.scalable = closest.scalable;
                        playbackState.maintainAspectRatio = closest.maintainAspectRatio;
                        playbackState.adId = UUID.randomUUID().toString();
                        playbackState.skipOffset = ad.skipOffset;
                    } else if (closest.type == MediaFile.MediaType.VPAID_JS) {
                        session.state = PlayerSession.State.VPAID;
                        com.garrobex.mobile.sdk.AdState vpaidState = session.vpaidState;
                        vpaidState.scriptUrl = closest.url;
                        vpaidState.clickUrl = ad.clickThroughUrl;
                        vpaidState.adParameters = ad.adParameters;
                        vpaidState.isStarted = false;
                        vpaidState.isFinished = false;
                        // The VPAID script is given the session's current volume.
                        vpaidState.volume = session.volume;
                    }
                }

                AdTrackingInfo adInfo = player.modelHolder.session.flags;
                adInfo.mediaUrl = closest != null ? closest.url : null;
                adInfo.adId = ad.adId;

                MediaUrlLists mediaUrlLists = adInfo.urlLists;
                TrackingEvents trackingEvents = ad.tracking;
                // Every tracking list is assigned from the ad, replacing the previous ad's lists;
                // collapses map to minimizeUrls.
                mediaUrlLists.impressionUrls = trackingEvents.impressions;
                mediaUrlLists.errorUrls = trackingEvents.errors;
                mediaUrlLists.clickUrls = trackingEvents.clickTrackings;
                mediaUrlLists.creativeViewUrls = trackingEvents.creativeViews;
                mediaUrlLists.videoStartUrls = trackingEvents.starts;
                mediaUrlLists.firstQuartileUrls = trackingEvents.firstQuartiles;
                mediaUrlLists.midpointUrls = trackingEvents.midpoints;
                mediaUrlLists.thirdQuartileUrls = trackingEvents.thirdQuartiles;
                mediaUrlLists.completeUrls = trackingEvents.completes;
                mediaUrlLists.pauseUrls = trackingEvents.pauses;
                mediaUrlLists.resumeUrls = trackingEvents.resumes;
                mediaUrlLists.muteUrls = trackingEvents.mutes;
                mediaUrlLists.unmuteUrls = trackingEvents.unmutes;
                mediaUrlLists.skipUrls = trackingEvents.skips;
                mediaUrlLists.minimizeUrls = trackingEvents.collapses;
                mediaUrlLists.acceptInvitationUrls = trackingEvents.acceptInvitations;
                mediaUrlLists.acceptInvitationLinearUrls = trackingEvents.acceptInvitationLinears;
                mediaUrlLists.closeUrls = trackingEvents.closes;
                mediaUrlLists.closeLinearUrls = trackingEvents.closeLinears;

                adInfo.trackingEntries = ad.trackingEntries;

                // Appended rather than assigned, so entries already in impressionUrls stay in
                // place.
                adInfo.impressionUrls.addAll(java.util.Arrays.asList(ad.tracking.impressions));

                // One AdVideoInfo per extension, in the same order; the extension's trackingUrl
                // becomes notExecutedUrls.
                adInfo.videoInfos = new AdVideoInfo[ad.extensions.length];
                for (int i = 0; i < ad.extensions.length; i++) {
                    AdVideoInfo adVideoInfo = new AdVideoInfo();
                    adVideoInfo.vendor = ad.extensions[i].vendor;
                    adVideoInfo.parameters = ad.extensions[i].parameters;
                    adVideoInfo.url = ad.extensions[i].url;
                    adVideoInfo.notExecutedUrls = ad.extensions[i].trackingUrl;
                    adInfo.videoInfos[i] = adVideoInfo;
                }

                AdMetadata adMetadata = ad.metadata;
                // A new AdTrackingMetadata per ready ad. Each field is copied from the AdMetadata
                // field on its own line, and only format is sure to be non-null, because vendor
                // defaults to empty.
                AdTrackingMetadata trackingMetadata = new AdTrackingMetadata();
                adInfo.adMetadata = trackingMetadata;
                trackingMetadata.id = adMetadata.url;
                trackingMetadata.advertiser = adMetadata.rid;
                trackingMetadata.title = adMetadata.vastXml;
                trackingMetadata.clickUrl = adMetadata.adEngineType;
                trackingMetadata.category = adMetadata.rcid;
                trackingMetadata.format = adMetadata.vendor;
                trackingMetadata.description = adMetadata.name;
                trackingMetadata.mediaUrl = adMetadata.cpm;

                // Pushes the filled-in session to the player in a single update after every field
                // is set.
                player.updateState();
            } else {
                finishAd();
            }
        }

        // Picks the creative whose area is nearest to the video area; VPAID creatives only when the ad allows them.
        @Nullable MediaFile getClosest(@NonNull VastAd ad, int width, int height) {
            MediaFile[] creatives = ad.creatives;

            if (creatives.length == 0) return null;

            // Example: a 1280x720 video gives 921600. A 640x360 creative differs by 691200 and a
            // 1920x1080 one by 1152000, so the 640x360 creative wins. The strict comparison keeps
            // the earlier creative on a tie.
            int space = width * height;
            double closestSpace = Double.MAX_VALUE;
            MediaFile closest = null;
            boolean needsVpaid = ad.needsVpaid();
            for (MediaFile creative : creatives) {
                // Without needsVpaid, VPAID_JS creatives are skipped, and the method returns null
                // if every creative is skipped.
                if (!needsVpaid && creative.type == MediaFile.MediaType.VPAID_JS) continue;
                int creativeArea = creative.width * creative.height;
                double diff = Math.abs(space - creativeArea);
                if (diff < closestSpace) {
                    closestSpace = diff;
                    closest = creative;
                }
            }
            return closest;
        }

        @Override
        public final void onBundleLoaded(@Nullable String txid, @Nullable String slot) {
            Player player = AdPlaybackController.this.player;
            // adTag holds the "preroll" or "midroll" tag set when the ad started, and it is stored
            // as adType.
            String adTag = AdPlaybackController.this.adTag;

            PlayerModelHolder playerStateHolder = player.modelHolder;
            PlayerSession session = playerStateHolder.session;
            // Counts every bundle reported through this callback.
            session.playbackFlags.bundleCount++;
            AdTrackingInfo adInfo = session.flags;
            adInfo.transactionId = txid;
            adInfo.slot = slot;
            adInfo.adType = adTag;

            player.updateState();
        }

        @Override
        public final void onSoftTimeout() {
            // A soft timeout is only reported as LOAD_FINISHED; no teardown happens here.
            player.onAdEvent(AdTrackingInfo.Event.LOAD_FINISHED);
        }

        @Override
        public final void onAdFetched(@NonNull AdLoadResult ad) {
            player.onAdRequestState(ad, MediaRequest.RequestState.DONE);
        }

        @Override
        public final void onHardTimeout() {
            player.onAdEvent(AdTrackingInfo.Event.COMPLETED);
        }

        // The max search time reports the same COMPLETED event as the hard timeout.
        @Override
        public final void onMaxSearchTime() {
            player.onAdEvent(AdTrackingInfo.Event.COMPLETED);
        }
    };

    /**
     * Runs these steps in order on each change: the session and preroll check, teardown checks,
     * URL tracking, the timed-ad search and display, click handling, then the start and max-show
     * timers. Each early return skips every later step for that update.
     */
    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        final VideoProperties video = properties.playlistItem.video;
        // Without a video nothing is tracked, not even the seek tracker.
        if (video == null) return;
        // The seek tracker goes first, so handledAds reflects a seek that has just finished before
        // the timed-ad search below.
        seekTracker.onPlayerStateChanged(properties);
        AdProperties ad = properties.ad;

        // Kept for the next createLoader.
        vpaidAllowed = ad.isVPAIDAllowed;

        boolean shouldPlay = properties.shouldPlay;
        // The first session id also counts as new, because sessionId starts null and equals(null)
        // is false.
        if (!properties.session.id.equals(sessionId)) {
            sessionId = properties.session.id;
            prerollStarted = false;
        }

        // Runs once per session, on the first update where playback should happen.
        if (shouldPlay && !prerollStarted) {
            prerollStarted = true;

            // An ad left over from the previous session is cancelled, stopped and reset before the
            // preroll is chosen.
            if (adState != AdState.preRoll) {
                if (adQueue != null) {
                    adQueue.cancel();
                    adQueue = null;
                }
                player.stopAd();
                resetAdState();
            }

            // The session's currentAd counts as a preroll only when its url is non-empty.
            currentAd = !seekTracker.getState().currentAd.url.isEmpty() ? seekTracker.getState().currentAd : null;

            // A preroll pauses content and shows the ad before loading starts.
            if (currentAd != null) {
                adState = AdState.midRoll;
                adTag = "preroll";
                player.pauseContent();
                player.showAd();
                startAd(currentAd);
            }
            // Returns whether or not a preroll was found, so the first playing update of a session
            // never reaches the timed-ad search.
            return;
        } else if (ad.isSkipped) {
            player.stopAd();
            resetAdState();
        }

        // An error or timeout on the ad ends it and stops this update.
        if (ad.errorState != null || ad.timeoutState != null) {
            player.stopAd();
            resetAdState();
            return;
        }

        // A VPAID ad ends when it is finished while the ad view is shown, or when it reports
        // AdNotSupported or InternalAdError. Other error states keep it running.
        if (properties.adMediaType == Properties.AdMediaType.Vpaid) {
            if (properties.viewState == Properties.ViewState.Ad && properties.vpaidAd.isFinished) {
                player.stopAd();
                resetAdState();
                return;
            }
            @Nullable ErrorState errorState = properties.vpaidAd.errorState;
            if (errorState == ErrorState.AdNotSupported || errorState == ErrorState.InternalAdError) {
                player.stopAd();
                resetAdState();
                return;
            }
        }

        // The mp4 URL takes precedence; the VPAID URL is used only when the mp4 URL is null.
        String url = properties.ad.url;
        if (url == null) {
            url = properties.vpaidAd.url;
        }

        // Only a change is acted on: becoming null tears the ad down once, and a new non-null URL
        // only updates lastUrl.
        if (!Objects.equal(url, lastUrl)) {
            lastUrl = url;
            if (url == null) {
                player.stopAd();
                resetAdState();
            }
        }

        TimeProperties time = video.time;
        // The timed-ad search and display wait while seeking, or when there is no time.
        if (time != null && !video.isSeeking) {
            // A new timed ad is searched for only when the controller is idle.
            if (adState == AdState.preRoll && currentAd == null) {
                AdInfo nextAd = null;
                // Loads early the first queued ad, in iteration order, that is not in handledAds
                // and whose position falls within seekOffsetSeconds ahead. Example: with an offset
                // of 5 and a timePosition of 30, it matches once current reaches 25000 ms, since
                // isTimeReached compares against 30 × 1000.
                for (AdInfo candidate : seekTracker.getState().adQueue) {
                    if (!seekTracker.handledAds.contains(candidate) && AdSeekTracker.isTimeReached(candidate.timePosition,
                            seekTracker.player.getProperties().playlistItem.video.time.current + seekTracker.seekOffsetSeconds * 1000)) {
                        nextAd = candidate;
                        break;
                    }
                }
                currentAd = nextAd;
                if (currentAd != null) {
                    adTag = "midroll";
                    startAd(currentAd);
                }
            }

            if (currentAd != null) {
                // The loaded ad is shown only at its actual position, while playback should happen
                // and once some ad URL exists. Because adState leaves preRoll, content is paused
                // and the ad shown only once.
                if (shouldPlay && AdSeekTracker.isTimeReached(currentAd.timePosition, time.current)) {
                    if (properties.ad.url != null || properties.vpaidAd.url != null) {
                        if (adState == AdState.preRoll) {
                            adState = AdState.postRoll;
                            player.pauseContent();
                            player.showAd();
                        }
                    }
                }
            }
        }

        // A click without a targetUrl is handed to the player.
        if (properties.ad.isAdClicked && properties.ad.targetUrl == null) {
            player.handleAdClick();
        }

        // Start timeout for an mp4 ad: armed while the ad should play but is not playing, paused
        // once it plays, and reset when the URL is gone. The VPAID block below follows the same
        // rule with the vpaidAd flags, but reads startTimeout from the mp4 properties.
        if (properties.adMediaType == Properties.AdMediaType.Mp4) {
            if (properties.ad.url == null) {
                startTimer.reset();
            } else {
                if (properties.ad.shouldPlay && !properties.ad.isPlaying) {
                    startTimer.schedule(properties.ad.startTimeout, startTimeoutTask);
                } else if (properties.ad.shouldPlay && properties.ad.isPlaying) {
                    startTimer.pause();
                }
            }
        }
        if (properties.adMediaType == Properties.AdMediaType.Vpaid) {
            if (properties.vpaidAd.url == null) {
                startTimer.reset();
            } else {
                if (properties.vpaidAd.shouldPlay && !properties.vpaidAd.isPlaying) {
                    startTimer.schedule(properties.ad.startTimeout, startTimeoutTask);
                } else if (properties.vpaidAd.shouldPlay && properties.vpaidAd.isPlaying) {
                    startTimer.pause();
                }
            }
        }
        // A missing mp4 URL resets the max-show timer and ends the update. Otherwise the timer
        // follows isPlaying.
        if (properties.adMediaType == Properties.AdMediaType.Mp4) {
            if (properties.ad.url == null) {
                maxShowTimer.reset();
                return;
            }
            if (properties.ad.isPlaying) {
                maxShowTimer.resume();
            } else {
                maxShowTimer.pause();
            }
            // With an embedded click-through, the click flag overrides isPlaying: a click pauses
            // the timer and no click resumes it.
            if (properties.ad.embedClickThroughUrl) {
                if (properties.ad.isAdClicked) {
                    maxShowTimer.pause();
                } else {
                    maxShowTimer.resume();
                }
            }
            // The timer is scheduled with maxShowTime on every update where the ad plays.
            if (properties.ad.isPlaying) {
                maxShowTimer.schedule(properties.ad.maxShowTime, maxShowTimeTask);
            }
        }
        // Same as the mp4 rule without the click override; maxShowTime is also read from the mp4
        // properties.
        if (properties.adMediaType == Properties.AdMediaType.Vpaid) {
            if (properties.vpaidAd.url == null) {
                maxShowTimer.reset();
                return;
            }
            if (properties.vpaidAd.isPlaying) {
                maxShowTimer.resume();
            } else {
                maxShowTimer.pause();
            }
            if (properties.vpaidAd.isPlaying) {
                maxShowTimer.schedule(properties.ad.maxShowTime, maxShowTimeTask);
            }
        }
    }

    /**
     * Int constants used as the controller's adState values.
     */
    static final class AdState {
        public static final int preRoll = 1;
        public static final int midRoll = 2;
        public static final int postRoll = 3;
        private static final int[] values = new int[]{preRoll, midRoll, postRoll};

        protected AdState() {
        }
    }
}
