/*
 * Forwards player state to an Open Measurement session. On the first call with ad video infos,
 * track has the factory build a session, registers the player view and starts it. Later calls run
 * the same props through change checkers and send loaded, start with impression, quartile,
 * complete, pause, resume, buffer and volume events when a checker reports a change. A call with
 * no video infos finishes the session and clears everything, so the next ad is set up afresh.
 * Setup failures go to the optional listener and stop OM events until that reset.
 */
package com.garrobex.mobile.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import org.json.JSONObject;

/**
 * Dispatch player state to Open Measurement session
 */
public final class OmAdObserver implements AdEventHandler {

    /**
     * True once setup was tried for the current ad and must not be retried, whether it ended
     * without an OM script or with an error; only the no-ad branch clears it.
     */
    private boolean setupAttempted = false;
    /**
     * Change checkers, one per OM event; each keeps its own state between calls, so events fire on
     * transitions rather than on every update.
     */
    @NonNull private ImpressionCheck impressionCheck = new ImpressionCheck();
    @NonNull private ProgressCheck progressCheck = new ProgressCheck();
    @NonNull private LevelTracker quartileCheck = new LevelTracker();
    @NonNull private CompleteCheck completeCheck = new CompleteCheck();
    @NonNull private PlaybackStateTracker pauseCheck = new PlaybackStateTracker();
    @NonNull private PlaybackChangeTracker resumeCheck = new PlaybackChangeTracker();
    @NonNull private ToggleLabel bufferStartCheck = new ToggleLabel();
    @NonNull private LabelToggle bufferFinishCheck = new LabelToggle();
    @NonNull private ActiveStateTracker volumeMuteCheck = new ActiveStateTracker();
    @NonNull private FinishTransitionDetector volumeUnmuteCheck = new FinishTransitionDetector();

    // Open Measurement Components
    @NonNull private AdSessionFactory sessionFactory;
    /**
     * Optional; every use in track checks for null, so without it setup failures and ad starts are
     * simply not reported.
     */
    @Nullable private AdTracker listener;
    @Nullable private AdSession adSession;
    @Nullable private VideoEvents videoEvents;
    @Nullable private AdEvents adEvents;

    /**
     * Registered with the session as the ad view before the session is started.
     */
    @NonNull private View view;

    /**
     * Constructor to create Open Measurement observer
     */
    public OmAdObserver(@NonNull AdSessionFactory sessionFactory,
                        @NonNull View view,
                        @Nullable AdTracker listener) {

        this.sessionFactory = sessionFactory;
        this.listener = listener;
        this.view = view;
    }

    /**
     * Track player state change events
     * @param model player model
     * @param props player properties
     */
    @Override
    public final void track(@NonNull PlayerSession model, @NonNull Properties props) {

        // No active Ad, or destroyed player
        if (model.flags.videoInfos.length == 0) {
            // Clearing the components and the attempted mark lets the next ad build a fresh
            // session, also after a setup that failed or had no OM script.
            videoEvents = null;
            adEvents = null;
            if (adSession != null) {
                // The session is finished before the reference is dropped, so the OM session is
                // closed when the ad ends or the player is destroyed.
                adSession.finish();
                adSession = null;
            }
            setupAttempted = false;
            return;
        }

        // Initialize Open Measurement session
        if (adSession == null && !setupAttempted) {
            final AdVideoInfo[] videoInfos = model.flags.videoInfos;
            try {
                final String omScript = model.playbackFlags.omScript;
                // Without an OM script no session is built. The ad is still reported as loaded,
                // and because videoEvents stays null every later call returns early until the
                // no-ad branch resets.
                if (omScript == null) {
                    setupAttempted = true;
                    if (listener != null) {
                        listener.send(new TokenHolder(listener.adUnitId), new AdLoadedEvent());
                    }
                    return;
                }
                // OmAdSessionFactory's explicit checks throw IllegalStateException or
                // IllegalArgumentException, which the catch below turns into a reported setup
                // failure.
                sessionFactory.startSession(videoInfos, omScript);
            } catch (IllegalStateException | IllegalArgumentException error) {
                // Either exception from startSession ends setup for this ad. The listener gets the
                // message, and every not-executed URL of every video info is sent with [REASON]
                // replaced by 3.
                setupAttempted = true;
                if (listener != null) {
                    listener.trackStart(model.flags.adInfo.adUnitId, error.getMessage());
                    for (int index = 0; index < model.flags.videoInfos.length; index++) {
                        for (int i = 0; i < model.flags.videoInfos[index].notExecutedUrls.length; i++) {
                            String url = model.flags.videoInfos[index].notExecutedUrls[i].replace("[REASON]", "3");
                            listener.dispatcher.dispatch(url, listener.responseHandler, listener.errorHandler);
                        }
                    }
                }
                return;
            }

            // Read only after startSession succeeded, when the factory holds the components it
            // just created.
            adSession = sessionFactory.getAdSession();
            videoEvents = sessionFactory.getVideoEvents();
            adEvents = sessionFactory.getAdEvents();
            try {
                // The view must be registered before start. If registration fails, this call
                // returns without starting the session, and no OM events go to it.
                adSession.registerAdView(view);
            } catch (IllegalArgumentException error) {
                // adSession stays set, so the setup branch is not entered again. Clearing
                // videoEvents makes the rest of track return early, and the no-ad branch later
                // finishes the session.
                setupAttempted = true;
                videoEvents = null;
                adEvents = null;
                if (listener != null) {
                    listener.trackStart(model.flags.adInfo.adUnitId, error.getMessage());
                }
                return;
            }
            adSession.start();
            if (listener != null) {

                String adUnitId = model.flags.adInfo.adUnitId;
                // Reports the started ad with the listener's ad unit id paired with the model's ad
                // unit id.
                listener.send(new KeyValue(listener.adUnitId, adUnitId), new AdStartedResult());
            }
        }

        // No active Open Measurement session
        if (videoEvents == null) {
            // Reached when no OM script was given, startSession failed, or view registration
            // failed.
            return;
        }

        // Track loaded event
        if (impressionCheck.check(model.flags.adId, props.adMediaType)) {

            // Position is PREROLL unless the content video's current time is above zero; for
            // example current 0 gives PREROLL and current 1500 gives MIDROLL.
            Position position = Position.PREROLL;
            VideoProperties video = props.playlistItem.video;
            if (video != null) {
                TimeProperties time = video.time;
                if (time != null && time.current > 0L) {
                    position = Position.MIDROLL;
                }
            }
            Assert.checkNotNull(position, "Position is null");
            final VastProperties vastProperties = new VastProperties(props.isAutoplay, position);
            Assert.checkNotNull(vastProperties, "VastProperties is null");
            Assert.checkSessionState(videoEvents.session);
            videoEvents.session.node.sendEventWithData("loaded", vastProperties.toJson());
        }

        // Track start event
        final AdProperties ad = props.ad;
        if (ad.time != null) {
            int volume = !props.isMuted ? 1 : 0;
            // Runs when progressCheck reports a change for this ad id and progress; the impression
            // is sent first, then the start event.
            if (progressCheck.check(model.flags.adId, ad.time.progress)) {
                if (adEvents != null) {
                    Assert.checkSessionState(adEvents.session);
                    final AdSessionImpl session = adEvents.session;
                    // Only a session whose impression owner is NATIVE may send the impression
                    // here; any other owner throws out of track.
                    if (ImpressionOwner.NATIVE != session.configuration.impressionOwner) {
                        throw new IllegalStateException("Impression event is not expected from the Native AdSession");
                    }
                    // An inactive session is started on demand. A failure to start is ignored, and
                    // the impression is then skipped because the session stays inactive.
                    if (!session.isActive()) {
                        try {
                            adEvents.session.start();
                        } catch (Exception error) {
                            // ignored
                        }
                    }
                    if (adEvents.session.isActive()) {
                        final AdSessionImpl activeSession = adEvents.session;
                        // impressionSent keeps the impression to one per session; a second attempt
                        // throws instead of sending twice.
                        if (activeSession.impressionSent) {
                            throw new IllegalStateException("Impression event can only be sent once");
                        }
                        ScriptInvoker.getInstance().invoke(activeSession.node.getTarget(), "publishImpressionEvent", new Object[0]);
                        activeSession.impressionSent = true;
                    }
                }
                final float duration = ad.time.duration;
                final float playerVolume = volume;
                // The start event needs a positive ad duration; zero or a negative value throws
                // IllegalArgumentException out of track.
                if (duration <= 0.0F) {
                    throw new IllegalArgumentException("Invalid Video duration");
                }
                VideoEvents.checkVolume(playerVolume);
                Assert.checkSessionActive(videoEvents.session);
                JSONObject object = new JSONObject();
                JsonUtil.put(object, "duration", Float.valueOf(duration));
                JsonUtil.put(object, "videoPlayerVolume", Float.valueOf(playerVolume));
                JsonUtil.put(object, "deviceVolume", Float.valueOf(DeviceVolume.getInstance().volume));
                videoEvents.session.node.sendEventWithData("start", object);
            }
        }

        // Track quartiles events: first, mid-point and third quartiles
        trackQuartiles(model, props);

        // Track completion event
        double progress = props.ad.time == null ? -1.0 : props.ad.time.progress;
        if (completeCheck.check(model.flags.adId, progress)) {
            Assert.checkSessionActive(videoEvents.session);
            videoEvents.session.node.sendEvent("complete");
        }

        // Track paused event
        if (pauseCheck.trackPlayback(props.ad.time, props.ad.isPlaying)) {
            Assert.checkSessionActive(videoEvents.session);
            videoEvents.session.node.sendEvent("pause");
        }

        // Track resumed event
        if (resumeCheck.trackPlaybackChange(props.ad.time, props.ad.isPlaying)) {
            Assert.checkSessionActive(videoEvents.session);
            videoEvents.session.node.sendEvent("resume");
        }

        // Track buffer start event
        final boolean buffering = props.ad.isBuffering;
        final String sessionId = props.session.id;
        if (sessionId != null && !sessionId.equals(bufferStartCheck.label)) {
            bufferStartCheck.label = sessionId;
            bufferStartCheck.enabled = false;
        }
        boolean bufferStarted;
        if (bufferStartCheck.enabled != buffering) {
            bufferStartCheck.enabled = buffering;
            bufferStarted = buffering;
        } else {
            bufferStarted = false;
        }
        if (bufferStarted) {
            Assert.checkSessionActive(videoEvents.session);
            videoEvents.session.node.sendEvent("bufferStart");
        }

        // Track buffer finish event
        final boolean stillBuffering = props.ad.isBuffering;
        final String finishSessionId = props.session.id;
        if (finishSessionId != null && !finishSessionId.equals(bufferFinishCheck.label)) {
            bufferFinishCheck.label = finishSessionId;
            bufferFinishCheck.enabled = false;
        }
        boolean bufferFinished;
        if (bufferFinishCheck.enabled != stillBuffering) {
            bufferFinishCheck.enabled = stillBuffering;
            bufferFinished = !stillBuffering;
        } else {
            bufferFinished = false;
        }
        if (bufferFinished) {
            Assert.checkSessionActive(videoEvents.session);
            videoEvents.session.node.sendEvent("bufferFinish");
        }

        // Track player muted event
        if (volumeMuteCheck.updateActive(model.contentType, model.playbackFlags.mediaUrl, model.isMuted)) {
            videoEvents.volumeChange(0.0F);
        }

        // Track player unmuted event
        if (volumeUnmuteCheck.isFinishTransition(model.contentType, model.playbackFlags.mediaUrl, model.isMuted)) {
            videoEvents.volumeChange(1.0F);
        }
    }

    /**
     * Invoke first, mid and third quartiles events
     */
    private void trackQuartiles(@NonNull PlayerSession model, @NonNull Properties props) {
        // Only levels 1 to 3 send events; any other level returned, including 4, sends nothing
        // here, and the end of the ad is reported through the completion check in track.
        TimeProperties time = props.ad.time;
        if (time != null) {
            // quartileCheck is keyed by the playback ad id, so levels restart for each ad session.
            for (int level : quartileCheck.nextLevels(time.quartile, model.playbackFlags.adId)) {
                switch (level) {
                    case 1:
                        Assert.checkSessionActive(videoEvents.session);
                        videoEvents.session.node.sendEvent("firstQuartile");
                        break;
                    case 2:
                        Assert.checkSessionActive(videoEvents.session);
                        videoEvents.session.node.sendEvent("midpoint");
                        break;
                    case 3:
                        Assert.checkSessionActive(videoEvents.session);
                        videoEvents.session.node.sendEvent("thirdQuartile");
                        break;
                }
            }
        }
    }

}
