/*
 * Turns video and ad playback events into tracking pixel requests and hands each one to a
 * UrlSender. The constructor copies the session's identifiers out of a TrackingContext. After
 * that, every observer callback and every sendX method fills a TrackingParams builder with those
 * identifiers plus its own event values. In most cases it joins them as the query of a relative
 * .gif path and sends that against trackingUrl, or against adUrl for ad start. Per-video values
 * are looked up by the position argument in videoIds, vcids, mpids and mediaFileHosts.
 */
package com.garrobex.mobile.sdk;

import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.VideoProviderResponse;

import java.util.Locale;

/**
 * Implements nine observer listener interfaces, so one instance can be registered with each
 * observer and turn its callbacks into requests. The public sendX methods cover the ad-engine
 * events that are called directly.
 */
public final class TrackingEventReporter implements VideoStartObserver.VideoStartListener,
        ProgressMilestoneObserver.MilestoneListener,
        PlaybackTimeObserver.PlaybackTimeListener,
        ViewportReadyObserver.ViewportReadyListener,
        QuartileObserver.QuartileListener,
        AdInfoObserver.AdInfoListener,
        WatchTimeObserver.WatchTimeListener,
        ViewportObserver.ViewportListener,
        SessionEndObserver.SessionEndListener {

    /**
     * trackingUrl is the base for every request except ad start, which goes to adUrl. Both are
     * passed to the two-argument send together with a relative path.
     */
    @NonNull
    public final String trackingUrl, adUrl;
    @NonNull
    public final String appId, pid, bcid, uuid, playerType, platformSupport;
    /**
     * Indexed by the position given to each per-video report. These arrays are public and not
     * final, so they can be replaced. Every position used must be in range for videoIds, vcids and
     * mpids alike, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    @NonNull
    public String[] videoIds;
    /**
     * May be null; getMediaFileHost then yields null for every position, so vcdn is set to null.
     */
    @Nullable
    private final String[] mediaFileHosts;
    @Nullable
    public final String playlistId, siteSection;
    @NonNull
    public final String referringUrl, videoPlayType, playerVersion;
    @NonNull
    public final String sessionId;
    /**
     * Sent only with the heartbeat and watch-time reports.
     */
    @Nullable
    private final String apid;
    /**
     * Indexed by position in the same way as videoIds, and read only by the reports that also set
     * a sequence.
     */
    @NonNull
    public String[] vcids, mpids;
    @NonNull
    public final String spaceId;

    /**
     * Every request leaves through this sender. The constructor stores an EventSender here, so
     * that type is a UrlSender.
     */
    @NonNull
    public final UrlSender urlSender;
    @NonNull
    private final AudioVolumeProvider audioVolumeProvider;
    @NonNull
    private final AdTimer adTimer;
    /**
     * Only its get() result is used, as the ts value of the session-end, viewport, decile and
     * quartile reports.
     */
    @NonNull
    public final JsonParserFactory timestampProvider;


    /**
     * Copies each field out of the TrackingContext once. Later reassignments in that context are
     * not seen, but the arrays are shared references, so changes to their elements are.
     */
    public TrackingEventReporter(
            @NonNull EventSender trackingUrlSender,
            @NonNull VideoProviderResponse.TrackingContext trackingContext,
            @NonNull AdTimer adTimer,
            @NonNull JsonParserFactory timestampProvider,
            @NonNull AudioVolumeProvider audioVolumeProvider) {
        this.urlSender = trackingUrlSender;
        this.trackingUrl = trackingContext.trkUrl;
        this.adUrl = trackingContext.adUrl;
        this.appId = trackingContext.appId;
        this.pid = trackingContext.pid;
        this.bcid = trackingContext.bcid;
        this.uuid = trackingContext.uuid;
        this.playerType = trackingContext.playerType;
        this.platformSupport = trackingContext.platformSupport;
        this.videoIds = trackingContext.videoIds;
        this.mediaFileHosts = trackingContext.mediaFileHosts;
        this.playlistId = trackingContext.playlistId;
        this.siteSection = trackingContext.siteSection;
        this.referringUrl = trackingContext.referringUrl;
        this.videoPlayType = trackingContext.videoPlayType;
        this.playerVersion = trackingContext.playerVersion;
        this.sessionId = trackingContext.sessionId;
        this.apid = trackingContext.apid;
        this.vcids = trackingContext.vcids;
        this.mpids = trackingContext.mpids;
        this.spaceId = trackingContext.spaceId;
        this.adTimer = adTimer;
        this.timestampProvider = timestampProvider;
        this.audioVolumeProvider = audioVolumeProvider;
    }

    /**
     * When muted, returns 0 without asking AudioManager. Otherwise the music stream volume is
     * scaled to a percent with integer division, so level 7 of a maximum of 15 gives 700 / 15 =
     * 46, truncated rather than rounded.
     */
    private int getVolumePercent(boolean muted) {
        return muted ? 0 : (audioVolumeProvider.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / audioVolumeProvider.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * With no host array, every position yields null. With one, position must be in range or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    @Nullable
    private String getMediaFileHost(int position) {
        return mediaFileHosts == null ? null : mediaFileHosts[position];
    }

    /**
     * Builds the relative ad-start path. uuid here is the parameter, which sendAdStartUrl fills
     * from the field of the same name. A fresh Math.random() value as cache buster makes two
     * otherwise identical requests differ.
     */
    @NonNull
    private String buildAdStartUrl(@Nullable String rid, @NonNull String uuid, @NonNull String vvuid, @Nullable String cpm) {
        return "ads/ad-start.gif?" + TrackingParams.join("&", new TrackingParams.AdRequestParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setBid(playlistId)
                .setSid(sessionId)
                .setReferrer(referringUrl)
                .setRid(rid)
                .setUuid(uuid)
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setPs(platformSupport)
                .setCpm(cpm)
                .setSpaceId(spaceId)
                .params);
    }

    /**
     * time and videoDuration are written with String.valueOf, so 2.5f becomes "2.5" and a whole
     * value keeps its fraction, with 30f giving "30.0". source is always "true".
     */
    @NonNull
    private String buildAdViewTimeUrl(int position, @NonNull String vvuid, @Nullable String txId, @Nullable String rid, @Nullable String aid, float time, float videoDuration, @Nullable String cpm) {
        return "trk/ad-view-time.gif?" + TrackingParams.join("&", new TrackingParams.ViewParams()
                .setAppId(appId)
                .setBcid(bcid)
                .setBid(playlistId)
                .setPid(pid)
                .setVid(videoIds[position])
                .setSid(sessionId)
                .setSource("true")
                .setPt(playerType)
                .setPv(playerVersion)
                .setVvuid(vvuid)
                .setTxid(txId)
                .setRid(rid)
                .setAdId(aid)
                .setTime(String.valueOf(time))
                .setReferrer(referringUrl)
                .setCacheBuster(String.valueOf(Math.random()))
                .setDuration(String.valueOf(videoDuration))
                .setFwSiteSection(siteSection)
                .setCpm(cpm)
                .setSpaceId(spaceId)
                .params);
    }

    /**
     * Carries the same identifiers as the ad-engine flow URL, plus dt and without size or
     * autoplay. aid receives the placement id from sendAdIssue.
     */
    @NonNull
    private String buildAdIssueUrl(int position, @NonNull String version, @NonNull String at, @Nullable String txId, @Nullable String rid, @Nullable String rcid, @NonNull String dt, @NonNull String stg, @Nullable String aen, @NonNull String vvuid, @NonNull String aid, @Nullable String cpm) {
        return "trk/ad-issue.gif?" + TrackingParams.join("&", new TrackingParams.AdSlotParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setVersion(version)
                .setAt(at)
                .setBid(playlistId)
                .setPt(playerType)
                .setPv(playerVersion)
                .setPs(platformSupport)
                .setSid(sessionId)
                .setTxid(txId)
                .setRid(rid)
                .setRcid(rcid)
                .setDt(dt)
                .setReferrer(referringUrl)
                .setStg(stg)
                .setAen(aen)
                .setAid(aid)
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setCpm(cpm)
                .setSpaceId(spaceId)
                .params);
    }

    /**
     * Shared by the six ad lifecycle senders, which differ only in the stg value. A width or
     * height of 0 is passed as null instead of "0". Unlike the other builders, it ends with
     * toUrl() on the params object, so its path and joining come from that class rather than from
     * a literal here.
     */
    @NonNull
    public final String buildAdEngineFlowUrl(int position, @NonNull String version, @NonNull String at, @Nullable String txId, @Nullable String rid, @Nullable String rcid, int width, int height, boolean autoplay, @NonNull String stg, @Nullable String aen, @NonNull String vvuid, @NonNull String aid, @Nullable String cpm) {
        return new TrackingParams.AdEngineFlowParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setVersion(version)
                .setAt(at)
                .setBid(playlistId)
                .setPt(playerType)
                .setPv(playerVersion)
                .setPs(platformSupport)
                .setSid(sessionId)
                .setTxid(txId)
                .setRid(rid)
                .setRcid(rcid)
                .setReferrer(referringUrl)
                .setWidth(width == 0 ? null : String.valueOf(width))
                .setHeight(height == 0 ? null : String.valueOf(height))
                .setAp(String.valueOf(autoplay))
                .setStg(stg)
                .setAen(aen)
                .setAid(aid)
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setCpm(cpm)
                .setSpaceId(spaceId)
                .toUrl();
    }

    /**
     * autoplay becomes "true" or "false" through String.valueOf. vstd and vvuid are passed through
     * unchanged, so they must be non-null.
     */
    @NonNull
    private String buildMrcAdViewUrl(int position, @NonNull String version, @NonNull String at, boolean autoplay, @NonNull String vstd, @NonNull String vvuid, @Nullable String cpm) {
        return "trk/mrc-ad-view.gif?" + TrackingParams.join("&", new TrackingParams.ImpressionParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setVersion(version)
                .setAt(at)
                .setBid(playlistId)
                .setPt(playerType)
                .setPv(playerVersion)
                .setSid(sessionId)
                .setReferrer(referringUrl)
                .setAp(String.valueOf(autoplay))
                .setVstd(vstd)
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setCpm(cpm)
                .setSpaceId(spaceId)
                .params);
    }

    /**
     * Lets the sendX methods give the builders "" for absent optional values. cpm is never passed
     * through this, so it can still reach the builders as null.
     */
    public static String nullToEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }

    /**
     * Reports the ad-engine flow stage "started"; placementId is sent as the aid value.
     */
    public final void sendAdStarted(int position, @Nullable String version, @Nullable String rid, @Nullable String rcid, @Nullable String aen, @Nullable String at, int width, int height, boolean autoplay, @NonNull String vvuid, @Nullable String txId, @Nullable String placementId, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdEngineFlowUrl(position, nullToEmpty(version), nullToEmpty(at), nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(rcid), width, height, autoplay, "started", nullToEmpty(aen), vvuid, nullToEmpty(placementId), cpm));
    }

    /**
     * Same as sendAdStarted, with stg "loaded".
     */
    public final void sendAdLoaded(int position, @Nullable String version, @Nullable String rid, @Nullable String rcid, @Nullable String aen, @Nullable String at, int width, int height, boolean autoplay, @NonNull String vvuid, @Nullable String txId, @Nullable String placementId, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdEngineFlowUrl(position, nullToEmpty(version), nullToEmpty(at), nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(rcid), width, height, autoplay, "loaded", nullToEmpty(aen), vvuid, nullToEmpty(placementId), cpm));
    }

    /**
     * Same as sendAdStarted, with stg "finished".
     */
    public final void sendAdFinished(int position, @Nullable String version, @Nullable String rid, @Nullable String rcid, @Nullable String aen, @Nullable String at, int width, int height, boolean autoplay, @NonNull String vvuid, @Nullable String txId, @Nullable String placementId, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdEngineFlowUrl(position, nullToEmpty(version), nullToEmpty(at), nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(rcid), width, height, autoplay, "finished", nullToEmpty(aen), vvuid, nullToEmpty(placementId), cpm));
    }

    /**
     * Only version and at are null-converted here; vstd, vvuid and cpm go through as given.
     */
    public final void sendMrcAdView(int position, @Nullable String version, @Nullable String at, boolean autoplay, @NonNull String vstd, @NonNull String vvuid, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildMrcAdViewUrl(position, nullToEmpty(version), nullToEmpty(at), autoplay, vstd, vvuid, cpm));
    }

    /**
     * Same as sendAdStarted, with stg "win".
     */
    public final void sendAdWin(int position, @Nullable String version, @Nullable String rid, @Nullable String rcid, @Nullable String aen, @Nullable String at, int width, int height, boolean autoplay, @NonNull String vvuid, @Nullable String txId, @Nullable String placementId, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdEngineFlowUrl(position, nullToEmpty(version), nullToEmpty(at), nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(rcid), width, height, autoplay, "win", nullToEmpty(aen), vvuid, nullToEmpty(placementId), cpm));
    }

    /**
     * stg is "q" followed by the quartile number, so quartile 3 sends "q3". The number is not
     * range-checked.
     */
    public final void sendAdQuartile(int position, @Nullable String version, @Nullable String rid, @Nullable String rcid, @Nullable String aen, @Nullable String at, int width, int height, boolean autoplay, int quartile, @NonNull String vvuid, @Nullable String txId, @Nullable String placementId, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdEngineFlowUrl(position, nullToEmpty(version), nullToEmpty(at), nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(rcid), width, height, autoplay, "q" + quartile, nullToEmpty(aen), vvuid, nullToEmpty(placementId), cpm));
    }

    /**
     * Same as sendAdStarted, with stg "skipped".
     */
    public final void sendAdSkipped(int position, @Nullable String version, @Nullable String rid, @Nullable String rcid, @Nullable String aen, @Nullable String at, int width, int height, boolean autoplay, @NonNull String vvuid, @Nullable String txId, @Nullable String placementId, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdEngineFlowUrl(position, nullToEmpty(version), nullToEmpty(at), nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(rcid), width, height, autoplay, "skipped", nullToEmpty(aen), vvuid, nullToEmpty(placementId), cpm));
    }

    /**
     * Unlike the flow senders, vvuid and the two floats go through unchanged, and only txId, rid
     * and aid are null-converted.
     */
    public final void sendAdViewTime(int position, @NonNull String vvuid, @Nullable String txId, @Nullable String rid, @Nullable String aid, float time, float videoDuration, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdViewTimeUrl(position, vvuid, nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(aid), time, videoDuration, cpm));
    }

    /**
     * dt and stg come from the caller here instead of being fixed by the method.
     */
    public final void sendAdIssue(int position, @Nullable String version, @Nullable String rid, @Nullable String rcid, @Nullable String aen, @Nullable String at, @NonNull String dt, @NonNull String stg, @NonNull String vvuid, @Nullable String txId, @Nullable String placementId, @Nullable String cpm) {
        urlSender.send(trackingUrl, buildAdIssueUrl(position, nullToEmpty(version), nullToEmpty(at), nullToEmpty(txId), nullToEmpty(rid), nullToEmpty(rcid), dt, stg, nullToEmpty(aen), vvuid, nullToEmpty(placementId), cpm));
    }

    /**
     * The only request sent to adUrl rather than trackingUrl, and the only one that uses the uuid
     * field.
     */
    public final void sendAdStartUrl(@Nullable String rid, @NonNull String vvuid, @Nullable String cpm) {
        urlSender.send(adUrl, buildAdStartUrl(nullToEmpty(rid), uuid, vvuid, cpm));
    }

    /**
     * Sends an already complete URL as given, with no identifiers or cache buster added.
     */
    public final void sendUrl(@NonNull String url) {
        urlSender.send(url);
    }

    /**
     * Sends the impression pixel with session-level identifiers only. It takes no position, so it
     * reads none of the per-video arrays.
     */
    @Override
    public final void onObserverStart() {
        urlSender.send(trackingUrl, "trk/impression.gif?" + TrackingParams.join("&", new TrackingParams.ClickParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setReferrer(referringUrl)
                .setBid(playlistId)
                .setPt(playerType)
                .setSid(sessionId)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * time and progress are formatted with four decimals in Locale.ENGLISH, so the separator is
     * always a dot; 12.5 becomes "12.5000" even on a device that uses commas. A null progress
     * leaves pct null, and vvuid may be null here.
     */
    @Override
    public final void reportSessionEnd(int position, float time, @Nullable Double progress, @Nullable String vvuid) {
        urlSender.send(trackingUrl, "trk/video-time.gif?" + TrackingParams.join("&", new TrackingParams.VideoStatsParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setSequence(String.valueOf(position))
                .setBid(playlistId)
                .setVpt(videoPlayType)
                .setTime(String.format(Locale.ENGLISH, "%.4f", time))
                .setPct(progress == null ? null : String.format(Locale.ENGLISH, "%.4f", progress))
                .setPt(playerType)
                .setPv(playerVersion)
                .setSid(sessionId)
                .setReferrer(referringUrl)
                .setVcid(vcids[position])
                .setMpid(mpids[position])
                .setTs(timestampProvider.get())
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * width and height are always sent, so 0 goes out as "0", unlike the ad-engine flow URL, which
     * drops it.
     */
    @Override
    public final void reportViewport(int position, int width, int height, @NonNull String vvuid) {
        urlSender.send(trackingUrl, "trk/video-play.gif?" + TrackingParams.join("&", new TrackingParams.RenderParams()
                .setAppId(appId)
                .setPid(pid)
                .setVid(videoIds[position])
                .setSequence(String.valueOf(position))
                .setBid(playlistId)
                .setBcid(bcid)
                .setVpt(videoPlayType)
                .setWidth(String.valueOf(width))
                .setHeight(String.valueOf(height))
                .setPt(playerType)
                .setPv(playerVersion)
                .setSid(sessionId)
                .setReferrer(referringUrl)
                .setVcid(vcids[position])
                .setMpid(mpids[position])
                .setTs(timestampProvider.get())
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * Takes no position, so only session-level identifiers are used. viewTime is sent as the dt
     * value, and vvuid may be null.
     */
    @Override
    public final void reportViewportReady(int width, int height, long viewTime, @Nullable String vvuid) {
        urlSender.send(trackingUrl, "trk/display.gif?" + TrackingParams.join("&", new TrackingParams.DisplayParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setBid(playlistId)
                .setSid(sessionId)
                .setWidth(String.valueOf(width))
                .setHeight(String.valueOf(height))
                .setDt(String.valueOf(viewTime))
                .setPt(playerType)
                .setReferrer(referringUrl)
                .setPv(playerVersion)
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * decile is sent exactly as given, with no range check.
     */
    @Override
    public final void sendVideoDecile(int position, int decile, @NonNull String vvuid) {
        urlSender.send(trackingUrl, "trk/video-decile.gif?" + TrackingParams.join("&", new TrackingParams.PlayerParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setSequence(String.valueOf(position))
                .setDecile(String.valueOf(decile))
                .setBid(playlistId)
                .setPv(playerVersion)
                .setSid(sessionId)
                .setVpt(videoPlayType)
                .setPt(playerType)
                .setReferrer(referringUrl)
                .setVcid(vcids[position])
                .setMpid(mpids[position])
                .setTs(timestampProvider.get())
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * Sends the context-started pixel with the per-video identifiers for position, but with no
     * timestamp.
     */
    @Override
    public final void sendContextStarted(int position, @NonNull String vvuid) {
        urlSender.send(trackingUrl, "trk/context-started.gif?" + TrackingParams.join("&", new TrackingParams.BeaconParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setSequence(String.valueOf(position))
                .setBid(playlistId)
                .setPt(playerType)
                .setPv(playerVersion)
                .setReferrer(referringUrl)
                .setVcid(vcids[position])
                .setMpid(mpids[position])
                .setSid(sessionId)
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * bitrate uses five decimals in Locale.ENGLISH, so 1.5 gives "1.50000", and null stays null.
     * videoSound is the music volume percent, or 0 when muted. vcdn is the media host for this
     * position, or null when no hosts were given.
     */
    @Override
    public final void reportPlaybackTime(int position, @NonNull String vvuid, int actualPlayTime, int playbackTime, int videoWidth, int videoHeight, int bufferingTime, @Nullable Double bitrate, boolean muted) {
        urlSender.send(trackingUrl, "lstr/heartbeat.gif?" + TrackingParams.join("&", new TrackingParams.VideoPlaybackParams()
                .setPid(pid)
                .setBid(playlistId)
                .setVid(videoIds[position])
                .setBcid(bcid)
                .setReferrer(referringUrl)
                .setPt(playerType)
                .setPv(playerVersion)
                .setSid(sessionId)
                .setVvuid(vvuid)
                .setAppId(appId)
                .setCvt(String.valueOf(actualPlayTime))
                .setTime(String.valueOf(playbackTime))
                .setSequence(String.valueOf(position))
                .setWidth(String.valueOf(videoWidth))
                .setHeight(String.valueOf(videoHeight))
                .setVpt(videoPlayType)
                .setBft(String.valueOf(bufferingTime))
                .setBit(bitrate == null ? null : String.format(Locale.ENGLISH, "%.5f", bitrate))
                .setVcdn(getMediaFileHost(position))
                .setVideoSound(String.valueOf(getVolumePercent(muted)))
                .setApid(apid)
                .setFwSiteSection(siteSection)
                .setCacheBuster(String.valueOf(Math.random()))
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * Uses the same bitrate format, volume and host lookup as the heartbeat. totalWatched is sent
     * as cvt and bufferingTime as bft.
     */
    @Override
    public final void reportWatchTime(int position, @NonNull String vvuid, int bufferingTime, int totalWatched, @Nullable Double bitrate, boolean muted) {
        urlSender.send(trackingUrl, "trk/video-3sec.gif?" + TrackingParams.join("&", new TrackingParams.VideoAdParams()
                .setBid(playlistId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setPv(playerVersion)
                .setSid(sessionId)
                .setSequence(String.valueOf(position))
                .setReferrer(referringUrl)
                .setVcid(vcids[position])
                .setMpid(mpids[position])
                .setVpt(videoPlayType)
                .setPt(playerType)
                .setCacheBuster(String.valueOf(Math.random()))
                .setAppId(appId)
                .setVvuid(vvuid)
                .setVcdn(getMediaFileHost(position))
                .setBit(bitrate == null ? null : String.format(Locale.ENGLISH, "%.5f", bitrate))
                .setBft(String.valueOf(bufferingTime))
                .setCvt(String.valueOf(totalWatched))
                .setVideoSound(String.valueOf(getVolumePercent(muted)))
                .setApid(apid)
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * creativeUrl is sent as txid, creativeId as slot and mrcId as at. A viewportWidth of 0
     * becomes null, and no height is sent.
     */
    @Override
    public final void reportAdInfo(int position, @NonNull String vvuid, int viewportWidth, @NonNull String creativeUrl, @NonNull String creativeId, @NonNull String mrcId) {
        urlSender.send(trackingUrl, "trk/slot-opp.gif?" + TrackingParams.join("&", new TrackingParams.SlotParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setBid(playlistId)
                .setPt(playerType)
                .setPv(playerVersion)
                .setPs(platformSupport)
                .setReferrer(referringUrl)
                .setSid(sessionId)
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setTxid(creativeUrl)
                .setCacheBuster(String.valueOf(Math.random()))
                .setSource("true")
                .setWidth(viewportWidth == 0 ? null : String.valueOf(viewportWidth))
                .setSlot(creativeId)
                .setAt(mrcId)
                .setSpaceId(spaceId)
                .params));
    }

    /**
     * quartile is sent exactly as given, with no range check, along with the timestamp from
     * timestampProvider.
     */
    @Override
    public final void reportQuartile(int position, int quartile, @NonNull String vvuid) {
        urlSender.send(trackingUrl, "trk/video-quartile.gif?" + TrackingParams.join("&", new TrackingParams.SearchParams()
                .setAppId(appId)
                .setPid(pid)
                .setBcid(bcid)
                .setVid(videoIds[position])
                .setSequence(String.valueOf(position))
                .setBid(playlistId)
                .setQuartile(String.valueOf(quartile))
                .setPv(playerVersion)
                .setSid(sessionId)
                .setVpt(videoPlayType)
                .setPt(playerType)
                .setReferrer(referringUrl)
                .setVcid(vcids[position])
                .setMpid(mpids[position])
                .setTs(timestampProvider.get())
                .setVvuid(vvuid)
                .setCacheBuster(String.valueOf(Math.random()))
                .setFwSiteSection(siteSection)
                .setSpaceId(spaceId)
                .params));
    }
}
