package com.garrobex.mobile.sdk.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.AdEventHandler;
import com.garrobex.mobile.sdk.AdLoadResult;
import com.garrobex.mobile.sdk.AdMetadata;
import com.garrobex.mobile.sdk.AdTrackingMetadata;
import com.garrobex.mobile.sdk.AdState;
import com.garrobex.mobile.sdk.AdTrackingInfo;
import com.garrobex.mobile.sdk.AdVideoInfo;
import com.garrobex.mobile.sdk.MediaRequest;
import com.garrobex.mobile.sdk.PlaybackPosition;
import com.garrobex.mobile.sdk.PlaybackState;
import com.garrobex.mobile.sdk.PlayerModelHolder;
import com.garrobex.mobile.sdk.PlayerSession;
import com.garrobex.mobile.sdk.TimePropertiesUpdater;
import com.garrobex.mobile.sdk.VpaidCallbacks;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;
import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hub of the player side. It holds the session, builds a Properties snapshot of it and, on
 * every render() and updateState(), hands the snapshot first to the AdEventHandlers (which read
 * the session too), then to the PlayerStateObservers (such as AdPlaybackController, which makes
 * the ad calls below), then to the VPAID renderer. An update asked for while one is handed out
 * follows it. Drawing is the renderers' work: the content renderer reports through
 * PlayerCallbacks, the VPAID renderer through VpaidCallbacks, and the MP4 ad renderer writes the
 * ad's position and flags into session.playbackFlags; each then calls render().
 */
public final class Player {

    @NonNull
    public final PlayerModelHolder modelHolder;
    /**
     * An embedded click-through: while the ad is clicked its max show time is not counted.
     */
    public boolean embedClickThroughUrl;

    private final long adStartTimeoutMs, adMaxShowTimeMs;
    private final boolean vpaidAllowed;
    @NonNull
    private final List<AdEventHandler> handlers = new ArrayList<>();
    @NonNull
    private final List<PlayerStateObserver> observers = new ArrayList<>();
    @NonNull
    private final VpaidCallbacks vpaidCallbacks;
    @Nullable
    private VpaidAdRenderer vpaidRenderer;
    @Nullable
    private String vpaidDocumentUrl;

    @NonNull
    private Properties.ViewState viewState = Properties.ViewState.Content;
    private int adNum;
    private boolean updating, updatePending;

    /**
     * An ad that does not start within adStartTimeoutMs of being shown, or shows for longer than
     * adMaxShowTimeMs, is ended; VPAID ads are loaded only when vpaidAllowed.
     */
    public Player(@NonNull PlayerModel model, @NonNull String contentUrl, long adStartTimeoutMs, long adMaxShowTimeMs,
                  boolean vpaidAllowed) {
        this.modelHolder = new PlayerModelHolder(new PlayerSession(model, contentUrl));
        this.adStartTimeoutMs = adStartTimeoutMs;
        this.adMaxShowTimeMs = adMaxShowTimeMs;
        this.vpaidAllowed = vpaidAllowed;
        this.vpaidCallbacks = new VpaidCallbacks(this);
    }

    public void addAdEventHandlers(@NonNull AdEventHandler... handlers) {
        Collections.addAll(this.handlers, handlers);
    }

    public void addObservers(@NonNull PlayerStateObserver... observers) {
        Collections.addAll(this.observers, observers);
    }

    /**
     * VPAID ads are shown in renderer, which runs their scripts in the page at documentUrl.
     */
    public void setVpaidRenderer(@Nullable VpaidAdRenderer renderer, @Nullable String documentUrl) {
        vpaidRenderer = renderer;
        vpaidDocumentUrl = documentUrl;
    }

    @NonNull
    public Properties getProperties() {
        PlayerSession session = modelHolder.session;
        PlaybackState adFlags = session.playbackFlags;
        AdState vpaid = session.vpaidState;
        boolean showsAd = viewState == Properties.ViewState.Ad;

        Properties p = new Properties();
        p.playlist.currentIndex = session.currentIndex;
        p.session.id = modelHolder.playbackId;
        p.session.playbackDuration = session.currentPosition != null ? session.currentPosition.current : 0;
        p.viewport.width = session.videoWidth;
        p.viewport.height = session.videoHeight;
        p.viewState = viewState;
        p.shouldPlay = session.isLoaded && session.isReady;
        p.isAutoplay = session.isAutoplayOn;
        p.isMuted = session.isMuted;
        p.isSessionCompleted = session.currentPosition != null && session.currentPosition.progress >= 1;
        if (session.currentIndex < session.model.videoModels.size()) {
            VideoProperties video = p.playlistItem.video = new VideoProperties();
            video.uniqueVideoId = modelHolder.playbackId;
            video.time = time(session.currentPosition);
            video.isStatic = session.currentPosition != null && session.currentPosition.duration > 0;
            video.isSeeking = session.isSeeking;
            video.isPlaying = p.shouldPlay && !session.isPaused && !showsAd && !p.isSessionCompleted;
            video.isBuffering = !showsAd && session.isBuffering;
            video.isVideoStreamPlaying = video.isPlaying && !session.isBuffering;
        }

        p.adMediaType = session.state == PlayerSession.State.VPAID ? Properties.AdMediaType.Vpaid : Properties.AdMediaType.Mp4;
        AdProperties ad = p.ad;
        ad.adNum = adNum;
        ad.startTimeout = adStartTimeoutMs;
        ad.maxShowTime = adMaxShowTimeMs;
        ad.isVPAIDAllowed = vpaidAllowed;
        ad.embedClickThroughUrl = embedClickThroughUrl;
        ad.errorState = adFlags.errorState;
        ad.timeoutState = adFlags.adTimeout;
        ad.isAdClicked = adFlags.isAdClicked;
        if (session.state == PlayerSession.State.VIDEO && adFlags.mediaUrl != null && !adFlags.isFinished) {
            ad.url = adFlags.mediaUrl;
            ad.targetUrl = adFlags.clickThroughUrl;
            ad.time = time(adFlags.adPlayer);
            ad.shouldPlay = showsAd;
            ad.isPlaying = adFlags.isPlaying;
            ad.isBuffering = showsAd && session.isBuffering;
            ad.isVideoStreamPlaying = ad.isPlaying && !ad.isBuffering;
        }
        p.vpaidAd.errorState = vpaid.errorState;
        p.vpaidAd.isFinished = vpaid.isFinished;
        if (session.state == PlayerSession.State.VPAID && vpaid.scriptUrl != null) {
            p.vpaidAd.url = vpaid.scriptUrl;
            p.vpaidAd.shouldPlay = showsAd;
            p.vpaidAd.isPlaying = vpaid.isPlaying;
            ad.targetUrl = vpaid.clickUrl;
        }
        return p;
    }

    @Nullable
    private static TimeProperties time(@Nullable PlaybackPosition position) {
        if (position == null) return null;
        TimeProperties time = new TimeProperties();
        TimePropertiesUpdater.update(time, position, null);
        return time;
    }

    public void render() {
        update();
    }

    public void updateState() {
        update();
    }

    private void update() {
        if (updating) {
            updatePending = true;
            return;
        }
        updating = true;
        try {
            do {
                updatePending = false;
                Properties properties = getProperties();
                for (AdEventHandler handler : handlers) handler.track(modelHolder.session, properties);
                for (PlayerStateObserver observer : observers) observer.onPlayerStateChanged(properties);
                renderVpaid(properties);
            } while (updatePending);
        } finally {
            updating = false;
        }
    }

    private void renderVpaid(@NonNull Properties properties) {
        if (vpaidRenderer == null) return;
        AdState vpaid = modelHolder.session.vpaidState;
        VpaidAdRenderer.ViewModel model = new VpaidAdRenderer.ViewModel();
        // A finished ad is let go.
        model.url = vpaid.isFinished ? null : properties.vpaidAd.url;
        model.adParameters = vpaid.adParameters;
        model.documentUrl = vpaidDocumentUrl;
        model.rate = properties.vpaidAd.shouldPlay ? 1 : 0;
        model.isMuted = properties.isMuted;
        model.isSessionCompleted = properties.isSessionCompleted;
        model.callbacks = vpaidCallbacks;
        vpaidRenderer.render(model);
    }

    /**
     * An ad break starts loading from url.
     */
    public void requestAd(@NonNull String url) {
        AdTrackingInfo flags = modelHolder.session.flags;
        flags.activeAd = url;
        flags.adInfo = null;
        for (AdInfo ad : modelHolder.session.adQueue) {
            if (flags.adInfo == null && ad.url.equals(url)) flags.adInfo = ad;
        }
        if (modelHolder.session.currentAd.url.equals(url)) flags.adInfo = modelHolder.session.currentAd;
        adNum++;
        updateState();
    }

    public void pauseContent() {
        modelHolder.session.isPaused = true;
        updateState();
    }

    public void showAd() {
        viewState = Properties.ViewState.Ad;
        updateState();
    }

    /**
     * The ad player lets go of the ad.
     */
    public void stopAd() {
        PlayerSession session = modelHolder.session;
        PlaybackState adFlags = session.playbackFlags;
        adFlags.mediaUrl = null;
        adFlags.adPlayer = null;
        adFlags.isPlaying = false;
        adFlags.isAdClicked = false;
        adFlags.errorState = null;
        adFlags.adTimeout = null;
        session.vpaidState.scriptUrl = null;
        session.vpaidState.isPlaying = false;
        session.vpaidState.errorState = null;
        updateState();
    }

    /**
     * The ad break is over: content shows and plays on.
     */
    public void resumeContent() {
        PlayerSession session = modelHolder.session;
        viewState = Properties.ViewState.Content;
        session.isPaused = false;
        session.flags.activeAd = null;
        session.flags.videoInfos = new AdVideoInfo[0];
        updateState();
    }

    /**
     * A click on an ad that leads nowhere is done with.
     */
    public void handleAdClick() {
        modelHolder.session.playbackFlags.isAdClicked = false;
        updateState();
    }

    public void onAdTimeout(@NonNull AdTimeout timeout) {
        modelHolder.session.playbackFlags.adTimeout = timeout;
        updateState();
    }

    /**
     * The loader's progress shows in nothing the player keeps; the observers get a new snapshot.
     */
    public void onAdEvent(@NonNull AdTrackingInfo.Event event) {
        updateState();
    }

    /**
     * Keeps the state of the request for one ad source of the loading break, by its URL (or, for a
     * source sent inline, its request id). loadTimeMillis is how long the source took.
     */
    public void onAdRequestState(@NonNull AdLoadResult<?, ?> result, @MediaRequest.RequestState int state) {
        AdMetadata source = (AdMetadata) result.source;
        String url = source.url != null ? source.url : result.requestId;
        MediaRequest request = modelHolder.session.flags.adRequests.get(url);
        if (request == null) {
            request = new MediaRequest(url);
            modelHolder.session.flags.adRequests.put(url, request);
        }
        AdTrackingMetadata metadata = request.metadata;
        metadata.id = source.url;
        metadata.advertiser = source.rid;
        metadata.title = source.vastXml;
        metadata.clickUrl = source.adEngineType;
        metadata.category = source.rcid;
        metadata.format = source.vendor;
        metadata.description = source.name;
        metadata.mediaUrl = source.cpm;
        request.status = state;
        request.exception = result.error;
        request.startTime = result.loadTimeMillis;
        updateState();
    }

    /**
     * The camera direction of a 360 degree video.
     */
    public void setCameraDirection(double x, double y) {
        modelHolder.session.position.setCoordinates(x, y);
        render();
    }
}
