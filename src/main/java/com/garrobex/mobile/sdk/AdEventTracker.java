/*
 * Turns repeated snapshots of an ad player's state (a PlayerSession plus a Properties) into
 * tracking traffic: lists of third-party URLs sent through the reporter, reporter events such as
 * start, quartile, finish and error, and pixel URLs built here from TrackingParams. track is the
 * only entry point and runs every check on each call in a fixed order: quartiles, click, start,
 * progress, complete, error, resume, pause, view time, ad request, half progress, engine request
 * and response, killed, mute, unmute, timed events, skip, and VPAID events last. Most checks fire
 * on a transition, not on a state, because each compares the current value with what a tracker
 * field kept from the previous call. All that memory lives in the instance fields and is changed
 * by every call, so one instance must see the snapshots of a session in playback order. Calling
 * track twice with the same snapshot mostly sends nothing the second time.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.model.properties.ViewportProperties;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public final class AdEventTracker implements AdEventHandler {
    /**
     * Asked in track for the quartile numbers to report, given the current quartile and the
     * playback ad id; each number it returns yields one quartile event and possibly one URL list.
     */
    private LevelTracker quartileTracker = new LevelTracker();
    /**
     * Holds the clicked flag from the previous call, so a click is reported only on a change from
     * not clicked to clicked.
     */
    private AdClickState adClickState = new AdClickState();
    /**
     * Asked per ad id and media type whether the started and win events are due; a true answer
     * sends both together.
     */
    private ImpressionCheck adStartState = new ImpressionCheck();
    /**
     * Asked with the ad id and the progress (-1.0 when there is no time data) whether the loaded
     * event and the impression, creative-view and video-start URL lists are due.
     */
    private ProgressCheck adProgressState = new ProgressCheck();
    /**
     * Asked with the same ad id and progress inputs as the progress check, and decides when the
     * finished event and complete URLs are sent.
     */
    private CompleteCheck adCompleteState = new CompleteCheck();
    /**
     * Remembers the error state seen on the last call that had a video, so the same error is not
     * reported on every call while it persists.
     */
    private ErrorStateTracker errorStateTracker = new ErrorStateTracker();
    private PlaybackChangeTracker playStateTracker = new PlaybackChangeTracker();
    private PlaybackStateTracker pauseStateTracker = new PlaybackStateTracker();
    /**
     * Shared by the VPAID and non-VPAID view-time paths; it decides when a view-time event is due,
     * and its timer's elapsed value is divided by 1000 before being reported.
     */
    private AdTimer timeTracker = new AdTimer();
    /**
     * Holds the ad number from the previous call; an ad request pixel is sent only when the number
     * rises above it.
     */
    private AdNumTracker adNumTracker = new AdNumTracker();
    /**
     * Latched true once progress reaches one half, and cleared only by a call without time data.
     */
    private HalfProgressTracker halfProgressTracker = new HalfProgressTracker();
    /**
     * URLs of ad requests already reported as pending; this class only adds to the set, so each
     * URL yields at most one engine-request pair per instance.
     */
    private RequestedAdsTracker requestedAds = new RequestedAdsTracker();
    /**
     * URLs of ad requests already reported as done, kept apart from the pending set so one request
     * can be reported once as requested and later once as answered.
     */
    private ResponseSentTracker responseSentAds = new ResponseSentTracker();
    /**
     * Holds whether the previous call was in the max-show-time timeout, so the killed pixel fires
     * on entry to that state only.
     */
    private AdEventStateTracker killedState = new AdEventStateTracker();
    private ActiveStateTracker muteState = new ActiveStateTracker();
    private FinishTransitionDetector unmuteState = new FinishTransitionDetector();
    /**
     * Timed tracking entries that have already fired; entries are never removed here, so each
     * entry fires at most once per instance.
     */
    private ItemHolder seenTimedEvents = new ItemHolder();
    /**
     * Skip flag from the previous call, compared in handleSkip to detect a change.
     */
    private SkipStateTracker skipState = new SkipStateTracker();
    /**
     * Sole output of this class: it sends URLs and events and supplies the ids, base URLs and
     * session values copied into every pixel.
     */
    private final TrackingEventReporter reporter;
    /**
     * VPAID events already handled, so dispatchAdEvents acts only on events added to the session's
     * list since the last call.
     */
    private NewItemsTracker seenVpaidEvents = new NewItemsTracker();

    /**
     * Every tracker field starts from its own default, so a new instance treats the next snapshot
     * as if nothing had been reported yet.
     */
    public AdEventTracker(TrackingEventReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Sends the mute URL list on calls where the mute tracker returns true for this content
     * type, content key and mute flag.
     */
    private void sendMuteUrls(PlayerSession session) {
        if (muteState.updateActive(session.contentType, session.playbackFlags.mediaUrl, session.isMuted)) {
            for (String url : session.flags.urlLists.muteUrls) {
                reporter.sendUrl(url);
            }
        }
    }

    /**
     * Counterpart of sendMuteUrls: it feeds the same content type, media URL and mute flag to a
     * separate detector and sends the unmute list when that detector reports a finished
     * transition. Both run on every track call, mute first, and neither checks the session state,
     * so VPAID sessions can also get mute URLs from dispatchAdEvents.
     */
    private void sendUnmuteUrls(PlayerSession session) {
        if (unmuteState.isFinishTransition(session.contentType, session.playbackFlags.mediaUrl, session.isMuted)) {
            for (String url : session.flags.urlLists.unmuteUrls) {
                reporter.sendUrl(url);
            }
        }
    }

    /**
     * For each ad request in the session flags that is PENDING and whose URL this instance has not
     * reported yet, sends two pixels: ad-engine-request to the reporter's tracking URL and
     * ad-request to its ad URL. Nothing is sent, and nothing is recorded, while the playlist item
     * has no video.
     */
    private void sendAdEngineRequest(@NonNull PlayerSession session, @NonNull Properties properties) {
        VideoProperties video = properties.playlistItem.video;
        if (video != null) {
            AdTrackingInfo flags = session.flags;
            for (MediaRequest request : flags.adRequests.values()) {
                RequestedAdsTracker requestedTracker = requestedAds;
                boolean shouldTrack = false;
                // The URL is recorded before the pixels are built, and only PENDING requests
                // qualify. A request seen first as LOADING-like or DONE is never reported here,
                // and two requests sharing one URL produce a single pair of pixels.
                if (!requestedTracker.ids.contains(request.url) && request.status == MediaRequest.RequestState.PENDING) {
                    requestedTracker.ids.add(request.url);
                    shouldTrack = true;
                }
                if (shouldTrack) {
                    // The playlist index selects the video id from reporter.videoIds, so that
                    // array must be at least as long as the playlist or this lookup throws.
                    int currentIndex = properties.playlist.currentIndex;
                    AdTrackingMetadata metadata = request.metadata;
                    TrackingParams.AdEngineRequest engineRequest = new TrackingParams.AdEngineRequest();
                    TrackingParams.addParam(engineRequest.params, "app_id", reporter.appId);
                    TrackingParams.addParam(engineRequest.params, "bcid", reporter.bcid);
                    TrackingParams.addParam(engineRequest.params, "pid", reporter.pid);
                    TrackingParams.addParam(engineRequest.params, "v", TrackingEventReporter.nullToEmpty(metadata.format));
                    TrackingParams.addParam(engineRequest.params, "at", TrackingEventReporter.nullToEmpty(session.flags.adType));
                    TrackingParams.addOptionalParam(engineRequest.params, "bid", reporter.playlistId);
                    TrackingParams.addOptionalParam(engineRequest.params, "vid", reporter.videoIds[currentIndex]);
                    TrackingParams.addOptionalParam(engineRequest.params, "pt", reporter.playerType);
                    TrackingParams.addOptionalParam(engineRequest.params, "pv", reporter.playerVersion);
                    TrackingParams.addOptionalParam(engineRequest.params, "ps", reporter.platformSupport);
                    TrackingParams.addOptionalParam(engineRequest.params, "sid", reporter.sessionId);
                    TrackingParams.addOptionalParam(engineRequest.params, "txid", TrackingEventReporter.nullToEmpty(flags.transactionId));
                    TrackingParams.addParam(engineRequest.params, "r", reporter.referringUrl);
                    TrackingParams.addOptionalParam(engineRequest.params, "rid", TrackingEventReporter.nullToEmpty(metadata.advertiser));
                    TrackingParams.addOptionalParam(engineRequest.params, "rcid", TrackingEventReporter.nullToEmpty(metadata.category));
                    TrackingParams.addOptionalParam(engineRequest.params, "aen", TrackingEventReporter.nullToEmpty(metadata.clickUrl));
                    TrackingParams.addOptionalParam(engineRequest.params, "vvuid", video.uniqueVideoId);
                    // A new Math.random() value per pixel, so two pixels with otherwise equal
                    // parameters still get different query strings.
                    TrackingParams.addParam(engineRequest.params, "cb", String.valueOf(Math.random()));
                    TrackingParams.addOptionalParam(engineRequest.params, "m.fwsitesection", reporter.siteSection);
                    TrackingParams.addOptionalParam(engineRequest.params, "cpm", metadata.mediaUrl);
                    TrackingParams.addParam(engineRequest.params, "spaceid", reporter.spaceId);
                    // The path carries the query string built from the params list in insertion
                    // order, joined with "&", and is sent against the reporter's tracking base
                    // URL.
                    reporter.urlSender.send(reporter.trackingUrl, "trk/ad-engine-request.gif?" + TrackingParams.join("&", engineRequest.params));

                    // The second pixel carries a smaller set: no v, at, vid, pt, pv, sid, txid,
                    // rcid or aen, an added uuid, and bcid and r go through addOptionalParam here
                    // instead of addParam.
                    TrackingEventReporter adsReporter = reporter;
                    TrackingParams.AdServerRequest adRequest = new TrackingParams.AdServerRequest();
                    TrackingParams.addParam(adRequest.params, "app_id", adsReporter.appId);
                    TrackingParams.addParam(adRequest.params, "pid", adsReporter.pid);
                    TrackingParams.addOptionalParam(adRequest.params, "bcid", adsReporter.bcid);
                    TrackingParams.addOptionalParam(adRequest.params, "bid", adsReporter.playlistId);
                    TrackingParams.addOptionalParam(adRequest.params, "r", adsReporter.referringUrl);
                    TrackingParams.addOptionalParam(adRequest.params, "rid", TrackingEventReporter.nullToEmpty(metadata.advertiser));
                    TrackingParams.addOptionalParam(adRequest.params, "uuid", adsReporter.uuid);
                    TrackingParams.addOptionalParam(adRequest.params, "vvuid", video.uniqueVideoId);
                    TrackingParams.addParam(adRequest.params, "cb", String.valueOf(Math.random()));
                    TrackingParams.addOptionalParam(adRequest.params, "m.fwsitesection", adsReporter.siteSection);
                    TrackingParams.addOptionalParam(adRequest.params, "ps", adsReporter.platformSupport);
                    TrackingParams.addOptionalParam(adRequest.params, "cpm", metadata.mediaUrl);
                    TrackingParams.addParam(adRequest.params, "spaceid", adsReporter.spaceId);
                    // Unlike the engine pixels, this one goes to the reporter's adUrl base with
                    // the ads/ad-request.gif path.
                    adsReporter.urlSender.send(adsReporter.adUrl, "ads/ad-request.gif?" + TrackingParams.join("&", adRequest.params));
                }
            }
        }
    }

    /**
     * Mirrors sendAdEngineRequest for requests whose status is DONE, sending one
     * ad-engine-response pixel per newly finished request URL; the result, fill type and timeout
     * parameters are derived from the request and the session flags.
     */
    private void sendAdEngineResponse(@NonNull PlayerSession session, @NonNull Properties properties) {
        VideoProperties video = properties.playlistItem.video;
        if (video != null) {
            AdTrackingInfo flags = session.flags;
            for (MediaRequest request : flags.adRequests.values()) {
                ResponseSentTracker responseTracker = responseSentAds;
                boolean shouldTrack = false;
                // Keyed by request URL in a set that only grows, so a request that finishes a
                // second time under the same URL is not reported again.
                if (!responseTracker.ids.contains(request.url) && request.status == MediaRequest.RequestState.DONE) {
                    responseTracker.ids.add(request.url);
                    shouldTrack = true;
                }
                if (shouldTrack) {
                    int currentIndex = properties.playlist.currentIndex;
                    AdTrackingMetadata metadata = request.metadata;
                    Exception error = request.exception;
                    String result;
                    // Maps the request's stored exception to the ar value: none gives "yes", a
                    // SocketTimeoutException gives "timeout", and any other exception gives "no";
                    // for example a connect timeout yields ar=timeout and to=500.
                    if (error == null) {
                        result = "yes";
                    } else if (error instanceof SocketTimeoutException) {
                        result = "timeout";
                    } else {
                        result = "no";
                    }
                    // PRIMARY maps to 1, SECONDARY to 2, and anything else, including null, stays
                    // 0; the number is always added as ft.
                    int fillType = 0;
                    if (flags.fillType == AdTrackingInfo.FillType.PRIMARY) {
                        fillType = 1;
                    } else if (flags.fillType == AdTrackingInfo.FillType.SECONDARY) {
                        fillType = 2;
                    }
                    // A fixed 500 rather than a measured duration; with a timeout result the pixel
                    // carries to=500.
                    long timeout = result.equals("timeout") ? 500L : 0L;
                    TrackingParams.AdEngineResponse engineResponse = new TrackingParams.AdEngineResponse();
                    TrackingParams.addParam(engineResponse.params, "app_id", reporter.appId);
                    TrackingParams.addParam(engineResponse.params, "bcid", reporter.bcid);
                    TrackingParams.addParam(engineResponse.params, "pid", reporter.pid);
                    TrackingParams.addParam(engineResponse.params, "v", TrackingEventReporter.nullToEmpty(metadata.format));
                    TrackingParams.addParam(engineResponse.params, "at", TrackingEventReporter.nullToEmpty(session.flags.adType));
                    TrackingParams.addParam(engineResponse.params, "ar", result);
                    TrackingParams.addOptionalParam(engineResponse.params, "bid", reporter.playlistId);
                    // The request's start time is sent as its decimal string, whatever unit
                    // MediaRequest uses for it.
                    TrackingParams.addOptionalParam(engineResponse.params, "aert", String.valueOf(request.startTime));
                    TrackingParams.addOptionalParam(engineResponse.params, "vid", reporter.videoIds[currentIndex]);
                    TrackingParams.addOptionalParam(engineResponse.params, "ft", String.valueOf(fillType));
                    TrackingParams.addOptionalParam(engineResponse.params, "pt", reporter.playerType);
                    TrackingParams.addOptionalParam(engineResponse.params, "pv", reporter.playerVersion);
                    TrackingParams.addOptionalParam(engineResponse.params, "ps", reporter.platformSupport);
                    TrackingParams.addOptionalParam(engineResponse.params, "sid", reporter.sessionId);
                    TrackingParams.addOptionalParam(engineResponse.params, "txid", TrackingEventReporter.nullToEmpty(flags.transactionId));
                    TrackingParams.addParam(engineResponse.params, "r", reporter.referringUrl);
                    TrackingParams.addOptionalParam(engineResponse.params, "rid", TrackingEventReporter.nullToEmpty(metadata.advertiser));
                    TrackingParams.addOptionalParam(engineResponse.params, "rcid", TrackingEventReporter.nullToEmpty(metadata.category));
                    // The timeout value is only reported when the request timed out
                    TrackingParams.addOptionalParam(engineResponse.params, "to", result.equals("timeout") ? String.valueOf(timeout) : null);
                    TrackingParams.addOptionalParam(engineResponse.params, "aen", TrackingEventReporter.nullToEmpty(metadata.clickUrl));
                    TrackingParams.addOptionalParam(engineResponse.params, "vvuid", video.uniqueVideoId);
                    TrackingParams.addParam(engineResponse.params, "cb", String.valueOf(Math.random()));
                    TrackingParams.addOptionalParam(engineResponse.params, "m.fwsitesection", reporter.siteSection);
                    TrackingParams.addOptionalParam(engineResponse.params, "cpm", metadata.mediaUrl);
                    TrackingParams.addParam(engineResponse.params, "spaceid", reporter.spaceId);
                    reporter.urlSender.send(reporter.trackingUrl, "trk/ad-engine-response.gif?" + TrackingParams.join("&", engineResponse.params));
                }
            }
        }
    }

    /**
     * Fires the session's timed tracking entries whose percent or millisecond threshold the ad has
     * reached, each entry at most once. It does nothing when the ad has no time data.
     */
    private void fireTimedEvents(@NonNull PlayerSession session, @NonNull Properties properties) {
        TimeProperties time = properties.ad.time;
        if (time != null) {
            ItemHolder trackerState = seenTimedEvents;
            // The entry list comes from the session flags on every call, so entries added later
            // are still checked against the current progress.
            List<TrackingEvents.TrackingEntry> timers = session.flags.trackingEntries;
            double progress = time.progress;
            long millis = time.current;
            List<TrackingEvents.TrackingEntry> newEvents = new ArrayList<>();
            for (TrackingEvents.TrackingEntry timer : timers) {
                Integer percent = timer.tracker.percent;
                // && binds tighter than ||, so an entry fires if its percent is set and
                // progress*100 reaches it, or its millis is set and the current time reaches it.
                // For example progress 0.3 meets a 25 percent entry (30 >= 25), while 4000 ms does
                // not meet a 5000 ms entry.
                if (percent != null && progress * 100 >= percent || timer.tracker.millis != null && millis >= timer.tracker.millis)
                    if (!trackerState.items.contains(timer))
                        newEvents.add(timer);
            }
            // Matches are collected first and recorded before any URL goes out, so every match of
            // this call is marked as seen even if sending stops part way.
            trackerState.items.addAll(newEvents);
            for (TrackingEvents.TrackingEntry timer : newEvents)
                reporter.sendUrl(timer.url);
        }
    }

    /**
     * Sends skip URLs and a skipped event when the ad's skip flag turns true, compared with the
     * flag from the previous call. It runs for VPAID sessions too, since it does not check
     * session.state.
     */
    private void handleSkip(PlayerSession session, Properties properties) {
        VideoProperties video = properties.playlistItem.video;
        if (video != null) {
            SkipStateTracker skipTracker = this.skipState;
            boolean skipped = properties.ad.isSkipped;
            boolean doTrack = false;
            // Only a change to the skipped state is tracked
            if (skipTracker.lastSkipped != skipped) {
                // The stored flag follows every change, but only a change to true sends: false
                // then true sends, true then true does not, true then false updates silently, and
                // a later false then true sends again.
                skipTracker.lastSkipped = skipped;
                doTrack = skipped;
            }
            // The URL list goes out before the reporter event, and the event reuses the same
            // metadata, viewport and video id fields as the other reporter events.
            if (doTrack) {
                for (String url : session.flags.urlLists.skipUrls) {
                    reporter.sendUrl(url);
                }
                AdTrackingInfo flags = session.flags;
                AdTrackingMetadata metadata = flags.adMetadata;
                ViewportProperties viewport = properties.viewport;
                reporter.sendAdSkipped(
                        properties.playlist.currentIndex,
                        metadata.format,
                        metadata.advertiser,
                        metadata.category,
                        metadata.clickUrl,
                        flags.adType,
                        viewport.width,
                        viewport.height,
                        properties.isAutoplay,
                        video.uniqueVideoId,
                        flags.transactionId,
                        flags.adId,
                        metadata.mediaUrl);
            }
        }
    }

    /**
     * Handles only sessions in the VPAID state: it turns each VPAID event not yet seen into URL
     * lists and reporter events, then decides whether a view-time event is due from VPAID
     * progress. Non-VPAID sessions return at once, and their view time is handled in track
     * instead.
     */
    private void dispatchAdEvents(@NonNull PlayerSession session, @NonNull Properties properties) {
        VideoProperties video = properties.playlistItem.video;
        if (video != null) {
            // This early return also skips the view-time step at the end, which the non-VPAID path
            // in track covers under the opposite state test.
            if (session.state != PlayerSession.State.VPAID) {
                return;
            }
            // Only events that the seen-events tracker reports as new are handled, so an event
            // already processed on an earlier call is not sent again.
            List<AdState.AdEvent> newEvents = seenVpaidEvents.newItemsSince(session.vpaidState.events);
            int currentPlaylistNumber = properties.playlist.currentIndex;
            for (AdState.AdEvent event : newEvents) {
                switch (event) {
                    // The mute or unmute choice reads the session's current muted flag, not a
                    // value stored with the event, so several volume changes in one batch all send
                    // the same list.
                    case AdVolumeChange:
                        if (session.vpaidState.muted) {
                            for (String url : session.flags.urlLists.muteUrls) {
                                reporter.sendUrl(url);
                            }
                        } else {
                            for (String url : session.flags.urlLists.unmuteUrls) {
                                reporter.sendUrl(url);
                            }
                        }
                        break;
                    case AdUserMinimize:
                        for (String url : session.flags.urlLists.minimizeUrls) {
                            reporter.sendUrl(url);
                        }
                        break;
                    case AdVideoComplete:
                        for (String url : session.flags.urlLists.completeUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingInfo adTrackingInfo = session.flags;
                        AdTrackingMetadata adMetadata = adTrackingInfo.adMetadata;
                        ViewportProperties viewportProperties1 = properties.viewport;
                        reporter.sendAdFinished(currentPlaylistNumber, adMetadata.format, adMetadata.advertiser, adMetadata.category, adMetadata.clickUrl, adTrackingInfo.adType, viewportProperties1.width, viewportProperties1.height, properties.isAutoplay, video.uniqueVideoId, adTrackingInfo.transactionId, adTrackingInfo.adId, adMetadata.mediaUrl);
                        break;
                    case AdResumed:
                        for (String url : session.flags.urlLists.resumeUrls) {
                            reporter.sendUrl(url);
                        }
                        break;
                    // The literal 1 is the quartile number given to sendAdQuartile, matching the
                    // value the time-based path in track passes for its first quartile.
                    case AdVideoFirstQuartile:
                        for (String url : session.flags.urlLists.firstQuartileUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingInfo adTrackingInfo2 = session.flags;
                        AdTrackingMetadata adMetadata2 = adTrackingInfo2.adMetadata;
                        ViewportProperties viewportProperties2 = properties.viewport;
                        reporter.sendAdQuartile(properties.playlist.currentIndex, adMetadata2.format, adMetadata2.advertiser, adMetadata2.category, adMetadata2.clickUrl, adTrackingInfo2.adType, viewportProperties2.width, viewportProperties2.height, properties.isAutoplay, 1, video.uniqueVideoId, adTrackingInfo2.transactionId, adTrackingInfo2.adId, adMetadata2.mediaUrl);
                        break;
                    case AdUserAcceptInvitation:
                        // The linear accept-invitation list is preferred; the general list is used
                        // only when the linear one is empty.
                        MediaUrlLists urlLists = session.flags.urlLists;
                        String[] urls = urlLists.acceptInvitationLinearUrls;
                        if (urls.length == 0) {
                            urls = urlLists.acceptInvitationUrls;
                        }
                        for (String url : urls) {
                            reporter.sendUrl(url);
                        }
                        break;
                    // An impression sends its URL list, then both the impression event and
                    // the creative-view event.
                    case AdImpression:
                        for (String url : session.flags.urlLists.impressionUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingInfo adTrackingInfo3 = session.flags;
                        AdTrackingMetadata adMetadata3 = adTrackingInfo3.adMetadata;
                        ViewportProperties viewportProperties3 = properties.viewport;
                        reporter.sendAdWin(
                                currentPlaylistNumber,
                                adMetadata3.format,
                                adMetadata3.advertiser,
                                adMetadata3.category,
                                adMetadata3.clickUrl,
                                adTrackingInfo3.adType,
                                viewportProperties3.width,
                                viewportProperties3.height,
                                properties.isAutoplay,
                                video.uniqueVideoId,
                                adTrackingInfo3.transactionId,
                                adTrackingInfo3.adId,
                                adMetadata3.mediaUrl
                        );
                        AdTrackingInfo adTrackingInfo4 = session.flags;
                        AdTrackingMetadata adMetadata4 = adTrackingInfo4.adMetadata;
                        ViewportProperties viewportProperties4 = properties.viewport;
                        reporter.sendAdLoaded(
                                currentPlaylistNumber,
                                adMetadata4.format,
                                adMetadata4.advertiser,
                                adMetadata4.category,
                                adMetadata4.clickUrl,
                                adTrackingInfo4.adType,
                                viewportProperties4.width,
                                viewportProperties4.height,
                                properties.isAutoplay,
                                video.uniqueVideoId,
                                adTrackingInfo4.transactionId,
                                adTrackingInfo4.adId,
                                adMetadata4.mediaUrl
                        );

                        break;
                    case AdUserClose:
                        // Same fallback as for accept-invitation: the linear close list when it
                        // has entries, otherwise the general close list.
                        MediaUrlLists urlLists1 = session.flags.urlLists;
                        String[] strings = urlLists1.closeLinearUrls;
                        if (strings.length == 0) {
                            strings = urlLists1.closeUrls;
                        }
                        for (String url : strings) {
                            reporter.sendUrl(url);
                        }
                        break;
                    case AdSkipped:
                        for (String url : session.flags.urlLists.skipUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingInfo flags = session.flags;
                        AdTrackingMetadata metadata = flags.adMetadata;
                        ViewportProperties viewport = properties.viewport;
                        reporter.sendAdSkipped(
                                currentPlaylistNumber,
                                metadata.format,
                                metadata.advertiser,
                                metadata.category,
                                metadata.clickUrl,
                                flags.adType,
                                viewport.width,
                                viewport.height,
                                properties.isAutoplay,
                                video.uniqueVideoId,
                                flags.transactionId,
                                flags.adId,
                                metadata.mediaUrl
                        );
                        break;
                    // Third quartile reported with the number 3, after its URL list.
                    case AdVideoThirdQuartile:
                        for (String url : session.flags.urlLists.thirdQuartileUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingInfo adTrackingInfo5 = session.flags;
                        AdTrackingMetadata adMetadata5 = adTrackingInfo5.adMetadata;
                        ViewportProperties viewportProperties5 = properties.viewport;
                        reporter.sendAdQuartile(
                                properties.playlist.currentIndex, adMetadata5.format,
                                adMetadata5.advertiser,
                                adMetadata5.category,
                                adMetadata5.clickUrl,
                                adTrackingInfo5.adType,
                                viewportProperties5.width,
                                viewportProperties5.height,
                                properties.isAutoplay, 3,
                                video.uniqueVideoId,
                                adTrackingInfo5.transactionId,
                                adTrackingInfo5.adId,
                                adMetadata5.mediaUrl
                        );
                        break;
                    case AdClickThru:
                        for (String url : session.flags.urlLists.clickUrls) {
                            reporter.sendUrl(url);
                        }
                        break;
                    // Besides the midpoint URLs and quartile 2, the midpoint also sends the MRC
                    // view event, which the non-VPAID path sends from the half-progress check in
                    // track instead.
                    case AdVideoMidpoint:
                        for (String url : session.flags.urlLists.midpointUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingInfo adTrackingInfo6 = session.flags;
                        AdTrackingMetadata adMetadata6 = adTrackingInfo6.adMetadata;
                        ViewportProperties viewportProperties6 = properties.viewport;
                        reporter.sendAdQuartile(
                                properties.playlist.currentIndex,
                                adMetadata6.format,
                                adMetadata6.advertiser,
                                adMetadata6.category,
                                adMetadata6.clickUrl,
                                adTrackingInfo6.adType,
                                viewportProperties6.width,
                                viewportProperties6.height,
                                properties.isAutoplay, 2,
                                video.uniqueVideoId,
                                adTrackingInfo6.transactionId,
                                adTrackingInfo6.adId,
                                adMetadata6.mediaUrl
                        );
                        AdTrackingInfo adTrackingInfo7 = session.flags;
                        AdTrackingMetadata adMetadata7 = adTrackingInfo7.adMetadata;
                        reporter.sendMrcAdView(
                                properties.playlist.currentIndex,
                                adMetadata7.format,
                                adTrackingInfo7.adType,
                                properties.isAutoplay,
                                "groupm",
                                video.uniqueVideoId,
                                adMetadata7.mediaUrl
                        );
                        break;
                    case AdVideoStart:
                        for (String url : session.flags.urlLists.videoStartUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingMetadata adMetadata8 = session.flags.adMetadata;
                        // The video-start event takes only the advertiser, the video id and the
                        // media URL, unlike the other reporter events.
                        reporter.sendAdStartUrl(
                                adMetadata8.advertiser,
                                video.uniqueVideoId,
                                adMetadata8.mediaUrl
                        );

                        break;
                    // For VPAID the started event is tied to the script-loaded event, while
                    // AdStarted below only sends the creative-view URLs.
                    case AdScriptLoaded:
                        AdTrackingInfo adTrackingInfo9 = session.flags;
                        AdTrackingMetadata adMetadata9 = adTrackingInfo9.adMetadata;
                        ViewportProperties viewportProperties8 = properties.viewport;
                        reporter.sendAdStarted(
                                currentPlaylistNumber,
                                adMetadata9.format,
                                adMetadata9.advertiser,
                                adMetadata9.category,
                                adMetadata9.clickUrl,
                                adTrackingInfo9.adType,
                                viewportProperties8.width,
                                viewportProperties8.height,
                                properties.isAutoplay,
                                video.uniqueVideoId,
                                adTrackingInfo9.transactionId,
                                adTrackingInfo9.adId,
                                adMetadata9.mediaUrl
                        );
                        break;
                    case AdStarted:
                        for (String url : session.flags.urlLists.creativeViewUrls) {
                            reporter.sendUrl(url);
                        }
                        break;
                    case AdError:
                        for (String url : session.flags.urlLists.errorUrls) {
                            reporter.sendUrl(url);
                        }
                        AdTrackingInfo adTrackingInfo10 = session.flags;
                        AdTrackingMetadata adMetadata10 = adTrackingInfo10.adMetadata;
                        // The VPAID error always reports the same fixed message and the "load"
                        // phase, whatever the event carries.
                        reporter.sendAdIssue(
                                properties.playlist.currentIndex,
                                adMetadata10.format,
                                adMetadata10.advertiser,
                                adMetadata10.category,
                                adMetadata10.clickUrl,
                                adTrackingInfo10.adType,
                                "The operation couldn\u2019t be completed. (Impossible to load VPAID ad. error 901.)",
                                "load",
                                video.uniqueVideoId,
                                adTrackingInfo10.transactionId,
                                adTrackingInfo10.adId,
                                adMetadata10.mediaUrl
                        );

                        break;
                    case AdPaused:
                        for (String url : session.flags.urlLists.pauseUrls) {
                            reporter.sendUrl(url);
                        }
                        break;
                }
            }

            VideoProperties video1 = properties.playlistItem.video;
            if (video1 != null) {
                // Progress is 1.0 if this batch holds a complete or skipped event; otherwise it is
                // currentTime / duration, for example 7.5 / 30 = 0.25; with a duration of zero or
                // less it stays null.
                Double progress = null;
                for (AdState.AdEvent event : newEvents) {
                    if (event == AdState.AdEvent.AdVideoComplete || event == AdState.AdEvent.AdSkipped) {
                        progress = 1.0;
                        break;
                    }
                }
                if (progress == null) {
                    AdState timers = session.vpaidState;
                    if (timers.duration > 0) {
                        progress = timers.currentTime / timers.duration;
                    }
                }
                // The final argument, the skip flag, is false here because a VPAID skip is already
                // folded into a progress of 1.0 above.
                if (timeTracker.shouldSendViewTime(
                        System.currentTimeMillis(),
                        progress,
                        session.vpaidState.isPlaying,
                        properties.isSessionCompleted,
                        properties.ad.timeoutState,
                        false
                )
                        ) {
                    int pid = properties.playlist.currentIndex;
                    String vid = video1.uniqueVideoId;
                    AdTrackingInfo flags = session.flags;
                    String txid = flags.transactionId;
                    AdTrackingMetadata metadata = flags.adMetadata;
                    // The elapsed timer value is divided by 1000 (12500 becomes 12.5), while the
                    // VPAID duration is passed as is; the non-VPAID path divides its duration by
                    // 1000 as well.
                    reporter.sendAdViewTime(
                            pid,
                            vid,
                            txid,
                            metadata.advertiser,
                            flags.adId,
                            timeTracker.timer.elapsed / 1_000f,
                            (float) session.vpaidState.duration,
                            metadata.mediaUrl);
                }
            }
        }
    }

    /**
     * Entry point, called once per player update: runs every check against this snapshot in a
     * fixed order and sends whatever has become due since the previous call. Most checks need a
     * playlist item with a video, but the click, resume, pause, engine and mute checks still run
     * without one, as far as this method goes.
     */
    @Override
    public final void track(@NonNull PlayerSession session, @NonNull Properties properties) {
        VideoProperties video = properties.playlistItem.video;
        if (video != null) {
            TimeProperties time = properties.ad.time;
            if (time != null) {
                // Each quartile number the tracker returns sends a quartile event first, then the
                // matching URL list; a number other than 1, 2 or 3 still sends the event but no
                // URL list.
                for (int quartile : quartileTracker.nextLevels(time.quartile, session.playbackFlags.adId)) {
                    AdTrackingInfo adTrackingInfo = session.flags;
                    AdTrackingMetadata adMetadata = adTrackingInfo.adMetadata;
                    ViewportProperties viewportProperties1 = properties.viewport;
                    reporter.sendAdQuartile(properties.playlist.currentIndex, adMetadata.format, adMetadata.advertiser, adMetadata.category, adMetadata.clickUrl, adTrackingInfo.adType, viewportProperties1.width, viewportProperties1.height, properties.isAutoplay, quartile, video.uniqueVideoId, adTrackingInfo.transactionId, adTrackingInfo.adId, adMetadata.mediaUrl);
                    switch (quartile) {
                        case 1:
                            for (String url : session.flags.urlLists.firstQuartileUrls) {
                                reporter.sendUrl(url);
                            }
                            break;
                        case 2:
                            for (String url : session.flags.urlLists.midpointUrls) {
                                reporter.sendUrl(url);
                            }
                            break;
                        case 3:
                            for (String url : session.flags.urlLists.thirdQuartileUrls) {
                                reporter.sendUrl(url);
                            }
                            break;
                    }
                }
            }
        }

        // Click URLs are sent only for MP4 ads, when the clicked flag rises from false to true.
        AdClickState clickTracker = adClickState;
        boolean isMp4 = properties.adMediaType == Properties.AdMediaType.Mp4;
        boolean clicked = properties.ad.isAdClicked;
        boolean mp4Click = isMp4 && !clickTracker.lastClicked && clicked;
        // The flag is stored on every call whatever the media type, so a click that begins while
        // the ad is not MP4 is not sent if the type later turns to MP4.
        clickTracker.lastClicked = clicked;
        if (mp4Click) {
            for (String url : session.flags.urlLists.clickUrls) {
                reporter.sendUrl(url);
            }
        }

        VideoProperties video1 = properties.playlistItem.video;
        if (video1 != null) {
            AdProperties adProperties = properties.ad;
            int pid = properties.playlist.currentIndex;
            // Start and impression are always sent together when the start tracker agrees for this
            // ad id and media type.
            if (adStartState.check(
                    session.flags.adId,
                    properties.adMediaType
            )
                    ) {
                AdTrackingInfo adTrackingInfo = session.flags;
                AdTrackingMetadata adMetadata = adTrackingInfo.adMetadata;
                ViewportProperties viewportProperties1 = properties.viewport;
                reporter.sendAdStarted(
                        pid,
                        adMetadata.format,
                        adMetadata.advertiser,
                        adMetadata.category,
                        adMetadata.clickUrl,
                        adTrackingInfo.adType,
                        viewportProperties1.width,
                        viewportProperties1.height,
                        properties.isAutoplay,
                        video1.uniqueVideoId,
                        adTrackingInfo.transactionId,
                        adTrackingInfo.adId,
                        adMetadata.mediaUrl
                );
                AdTrackingInfo adTrackingInfo1 = session.flags;
                AdTrackingMetadata adMetadata1 = adTrackingInfo1.adMetadata;
                ViewportProperties viewportProperties7 = properties.viewport;
                reporter.sendAdWin(
                        pid,
                        adMetadata1.format,
                        adMetadata1.advertiser,
                        adMetadata1.category,
                        adMetadata1.clickUrl,
                        adTrackingInfo1.adType,
                        viewportProperties7.width,
                        viewportProperties7.height,
                        properties.isAutoplay,
                        video1.uniqueVideoId,
                        adTrackingInfo1.transactionId,
                        adTrackingInfo1.adId,
                        adMetadata1.mediaUrl
                );
            }

            // The progress check gets -1.0 when there is no time data, so an ad without timing is
            // passed a value below any real progress.
            ProgressCheck progressTracker = adProgressState;
            AdTrackingInfo tracker = session.flags;
            TimeProperties time = adProperties.time;
            if (progressTracker.check(tracker.adId, time == null ? -1.0 : time.progress)) {
                AdTrackingInfo adTrackingInfo1 = session.flags;
                AdTrackingMetadata adMetadata1 = adTrackingInfo1.adMetadata;
                ViewportProperties viewportProperties7 = properties.viewport;
                reporter.sendAdLoaded(
                        pid,
                        adMetadata1.format,
                        adMetadata1.advertiser,
                        adMetadata1.category,
                        adMetadata1.clickUrl,
                        adTrackingInfo1.adType,
                        viewportProperties7.width,
                        viewportProperties7.height,
                        properties.isAutoplay,
                        video1.uniqueVideoId,
                        adTrackingInfo1.transactionId,
                        adTrackingInfo1.adId,
                        adMetadata1.mediaUrl
                );
                // The impression, creative-view and video-start URL lists are sent in that order,
                // after the loaded event and before the start URL event; for VPAID these lists are
                // driven by separate events in dispatchAdEvents.
                for (String url : session.flags.urlLists.impressionUrls) {
                    reporter.sendUrl(url);
                }
                for (String url : session.flags.urlLists.creativeViewUrls) {
                    reporter.sendUrl(url);
                }
                for (String url : session.flags.urlLists.videoStartUrls) {
                    reporter.sendUrl(url);
                }
                AdTrackingInfo adTrackingInfo2 = session.flags;
                AdTrackingMetadata adMetadata = adTrackingInfo2.adMetadata;
                reporter.sendAdStartUrl(adMetadata.advertiser, video1.uniqueVideoId, adMetadata.mediaUrl);
            }
            CompleteCheck completeTracker = adCompleteState;
            AdTrackingInfo tracker1 = session.flags;
            TimeProperties time1 = adProperties.time;
            if (completeTracker.check(tracker1.adId, time1 == null ? -1.0 : time1.progress)) {
                AdTrackingInfo adTrackingInfo1 = session.flags;
                AdTrackingMetadata adMetadata1 = adTrackingInfo1.adMetadata;
                ViewportProperties viewportProperties7 = properties.viewport;
                reporter.sendAdFinished(
                        pid,
                        adMetadata1.format,
                        adMetadata1.advertiser,
                        adMetadata1.category,
                        adMetadata1.clickUrl,
                        adTrackingInfo1.adType,
                        viewportProperties7.width,
                        viewportProperties7.height,
                        properties.isAutoplay,
                        video1.uniqueVideoId,
                        adTrackingInfo1.transactionId,
                        adTrackingInfo1.adId,
                        adMetadata1.mediaUrl
                );
                for (String url : session.flags.urlLists.completeUrls) {
                    reporter.sendUrl(url);
                }
            }
        }

        VideoProperties video2 = properties.playlistItem.video;
        if (video2 != null) {
            AdProperties adProperties = properties.ad;
            ErrorStateTracker errorState = errorStateTracker;
            ErrorState error = adProperties.errorState;
            // An error is new when it is non-null and differs from the last one, so
            // CONNECTION_ERROR twice in a row is sent once, but CONNECTION_ERROR, null,
            // CONNECTION_ERROR is sent twice.
            boolean isNew = error != null && error != errorState.lastError;
            // Updated only inside the video check, so calls without a video leave the remembered
            // error untouched.
            errorState.lastError = error;
            if (isNew) {
                AdTrackingInfo adTrackingInfo = session.flags;
                AdTrackingMetadata adMetadata = adTrackingInfo.adMetadata;
                reporter.sendAdIssue(
                        properties.playlist.currentIndex,
                        adMetadata.format,
                        adMetadata.advertiser,
                        adMetadata.category,
                        adMetadata.clickUrl,
                        adTrackingInfo.adType,
                        error.name(),
                        adProperties.errorState == ErrorState.CONNECTION_ERROR ? "load" : "start",
                        video2.uniqueVideoId,
                        adTrackingInfo.transactionId,
                        adTrackingInfo.adId,
                        adMetadata.mediaUrl
                );
                for (String url : session.flags.urlLists.errorUrls) {
                    reporter.sendUrl(url);
                }
            }
        }


        AdProperties ad = properties.ad;
        // Resume URLs are sent only when the play tracker reports a change for this time and playing
        // flag.
        if (playStateTracker.trackPlaybackChange(ad.time, ad.isPlaying)) {
            for (String url : session.flags.urlLists.resumeUrls) {
                reporter.sendUrl(url);
            }
        }

        AdProperties ad1 = properties.ad;
        // Pause URLs are sent when the pause tracker reports a change for the ad's time and
        // playing flag; like resume, this check runs even without a video.
        if (pauseStateTracker.trackPlayback(ad1.time, ad1.isPlaying)) {
            for (String url : session.flags.urlLists.pauseUrls) {
                reporter.sendUrl(url);
            }
        }


        VideoProperties video3 = properties.playlistItem.video;
        // Non-VPAID view time; the VPAID session gets its view time from the end of
        // dispatchAdEvents.
        if (video3 != null && session.state != PlayerSession.State.VPAID) {
            AdProperties ad2 = properties.ad;
            // Progress is null when the ad has no time data, and the stream-playing flag, not the
            // ad-playing flag, is what gets passed here.
            if (timeTracker.shouldSendViewTime(
                    System.currentTimeMillis(),
                    ad2.time == null ? null : Double.valueOf(ad2.time.progress),
                    ad2.isVideoStreamPlaying,
                    properties.isSessionCompleted,
                    ad2.timeoutState,
                    ad2.isSkipped
            )
                    ) {
                int pid = properties.playlist.currentIndex;
                String vid = video3.uniqueVideoId;
                AdTrackingInfo adTrackingInfo = session.flags;
                String txid = adTrackingInfo.transactionId;
                AdTrackingMetadata adMetadata = adTrackingInfo.adMetadata;
                // Both times are divided by 1000 before reporting, for example an elapsed 12500
                // and a duration 30000 become 12.5 and 30.0.
                reporter.sendAdViewTime(pid, vid, txid, adMetadata.advertiser, adTrackingInfo.adId, timeTracker.timer.elapsed / 1_000f, ad2.time.duration / 1_000f, adMetadata.mediaUrl);
            }
        }

        VideoProperties video4 = properties.playlistItem.video;
        if (video4 != null) {
            AdProperties ad3 = properties.ad;
            int pid2 = properties.playlist.currentIndex;
            AdNumTracker numState = adNumTracker;
            int adNum = ad3.adNum;
            // Only a strictly higher number counts, and the stored number follows every call: 1
            // then 2 sends, 2 then 2 does not, and 2, 0, 1 sends on the 1 because the stored value
            // fell to 0.
            boolean isNewAd = adNum > numState.lastAdNum;
            numState.lastAdNum = adNum;
            if (isNewAd) {
                AdTrackingInfo adTrackingInfo1 = session.flags;
                TrackingParams.AdRequest adRequest = new TrackingParams.AdRequest();
                TrackingParams.addParam(adRequest.params, "app_id", reporter.appId);
                TrackingParams.addParam(adRequest.params, "bcid", reporter.bcid);
                TrackingParams.addParam(adRequest.params, "pid", reporter.pid);
                TrackingParams.addParam(adRequest.params, "at", TrackingEventReporter.nullToEmpty(adTrackingInfo1.adType));
                TrackingParams.addOptionalParam(adRequest.params, "bid", reporter.playlistId);
                // The video id is looked up by the current playlist index, so reporter.videoIds
                // must cover it.
                TrackingParams.addOptionalParam(adRequest.params, "vid", reporter.videoIds[pid2]);
                TrackingParams.addOptionalParam(adRequest.params, "asn", String.valueOf(adNum));
                TrackingParams.addOptionalParam(adRequest.params, "txid", TrackingEventReporter.nullToEmpty(adTrackingInfo1.transactionId));
                TrackingParams.addOptionalParam(adRequest.params, "pt", reporter.playerType);
                TrackingParams.addOptionalParam(adRequest.params, "pv", reporter.playerVersion);
                TrackingParams.addOptionalParam(adRequest.params, "ps", reporter.platformSupport);
                TrackingParams.addOptionalParam(adRequest.params, "sid", reporter.sessionId);
                TrackingParams.addParam(adRequest.params, "r", reporter.referringUrl);
                TrackingParams.addOptionalParam(adRequest.params, "vvuid", video4.uniqueVideoId);
                TrackingParams.addParam(adRequest.params, "cb", String.valueOf(Math.random()));
                TrackingParams.addOptionalParam(adRequest.params, "m.fwsitesection", reporter.siteSection);
                TrackingParams.addParam(adRequest.params, "spaceid", reporter.spaceId);
                reporter.urlSender.send(reporter.trackingUrl, "trk/ad-request.gif?" + TrackingParams.join("&", adRequest.params));
            }
        }

        VideoProperties video5 = properties.playlistItem.video;
        if (video5 != null) {
            HalfProgressTracker progressTracker = halfProgressTracker;
            TimeProperties time = properties.ad.time;
            boolean shouldTrack;
            // Missing time data clears the latch, so a later ad reaching one half again sends
            // another MRC view.
            if (time == null) {
                progressTracker.wasHalf = false;
                shouldTrack = false;
            } else {
                if (!progressTracker.wasHalf) {
                    // With the latch clear, progress 0.4 keeps it clear and sends nothing, 0.55
                    // sets it and sends, and 0.8 after that sends nothing.
                    boolean hit = shouldTrack = time.progress >= 0.5;
                    progressTracker.wasHalf = hit;
                } else {
                    shouldTrack = false;
                }
            }
            if (shouldTrack) {
                AdTrackingInfo adTrackingInfo = session.flags;
                AdTrackingMetadata adMetadata = adTrackingInfo.adMetadata;
                reporter.sendMrcAdView(
                        properties.playlist.currentIndex,
                        adMetadata.format,
                        adTrackingInfo.adType,
                        properties.isAutoplay,
                        "groupm",
                        video5.uniqueVideoId,
                        adMetadata.mediaUrl
                );
            }
        }

        // Both engine methods run on every call and keep their own request-URL sets, so a request
        // yields its request pixels on the call where it is seen pending and its response pixel on
        // the call where it is seen done.
        sendAdEngineRequest(session, properties);
        sendAdEngineResponse(session, properties);


        VideoProperties video6 = properties.playlistItem.video;
        // The "killed" pixel is sent once, when the timeout state turns to MAX_SHOW_TIME_TIMEOUT,
        // not again on the calls that follow while it stays.
        boolean killed = video6 != null && properties.ad.timeoutState == AdTimeout.MAX_SHOW_TIME_TIMEOUT;
        boolean newlyKilled = killed && !killedState.lastKilled;
        // The stored flag goes false whenever the timeout state changes or the video is missing,
        // so entering the max-show-time timeout again later sends another killed pixel.
        killedState.lastKilled = killed;
        if (newlyKilled) {
            AdTrackingInfo adTrackingInfo = session.flags;
            AdTrackingMetadata adMetadata = adTrackingInfo.adMetadata;
            ViewportProperties viewportProperties1 = properties.viewport;
            reporter.urlSender.send(reporter.trackingUrl,
                    reporter.buildAdEngineFlowUrl(
                            properties.playlist.currentIndex,
                            TrackingEventReporter.nullToEmpty(adMetadata.format),
                            TrackingEventReporter.nullToEmpty(adTrackingInfo.adType),
                            TrackingEventReporter.nullToEmpty(adTrackingInfo.transactionId),
                            TrackingEventReporter.nullToEmpty(adMetadata.advertiser),
                            TrackingEventReporter.nullToEmpty(adMetadata.category),
                            viewportProperties1.width,
                            viewportProperties1.height,
                            properties.isAutoplay,
                            "killed",
                            TrackingEventReporter.nullToEmpty(adMetadata.clickUrl),
                            video6.uniqueVideoId,
                            TrackingEventReporter.nullToEmpty(adTrackingInfo.adId),
                            adMetadata.mediaUrl
                    ));
        }

        // These run last, VPAID events at the very end, so the view-time decision there sees the
        // events handled in that same call.
        sendMuteUrls(session);
        sendUnmuteUrls(session);
        fireTimedEvents(session, properties);
        handleSkip(session, properties);
        dispatchAdEvents(session, properties);
    }
}
