/*
 * Runs a Player with an AdPlaybackController against ad bundles served by the AdServerRule server,
 * and moves time on through the Robolectric main looper. PlayerCallbacks plays the content side.
 * The MP4 ad side is played by writing a position into the session's playbackFlags and calling
 * render. The tests cover a preroll with its tracking pixels, a midroll loaded ahead of its time
 * that sends pixels only as it plays, and a live heartbeat. They also cover the start and
 * show-time limits, midrolls skipped by a seek, a VPAID creative driven through its WebView
 * bridge, and fullscreen.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;
import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

/**
 * Ad breaks of a Player driven by AdPlaybackController, ads loaded from the stand-in ad server. The
 * test plays the renderers: the content's through PlayerCallbacks, the MP4 ad's by writing the ad's
 * position into session.playbackFlags.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public final AdServerRule server = new AdServerRule();
    private final String base = server.base;
    private Player player;
    private PlayerCallbacks content;

    /** A player of one 60-second video, its ads started within 5 s and shown for at most 30 s. */
    private Player player(boolean vpaidAllowed) {
        PlayerModel model = new PlayerModel();
        model.isAutoplayOn = true;
        model.videoModels.add(new PlayerModel.Item());
        // Only the VPAID test passes true for vpaidAllowed.
        player = new Player(model, base + "/media/content.mp4", 5000, 30000, vpaidAllowed);
        player.addObservers(new AdPlaybackController(null, player, 1000, 3000, 5000, 5));
        content = new PlayerCallbacks(player);
        content.setAutoplay(true);
        content.setVideoSize(640, 360);
        return player;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock on by millis. */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The MP4 ad renderer starts the 15-second ad that is shown. */
    private PlaybackState startAd() {
        // The tests change these flags and then call render each time, so the player sees the new
        // ad state.
        PlaybackState ad = player.modelHolder.session.playbackFlags;
        // The ad is 15000 ms long and starts at position 0; the tests move it on with setPosition.
        ad.adPlayer = new PlaybackPosition(15000, (byte) 0);
        ad.isPlaying = true;
        player.render();
        return ad;
    }

    private void assertContentPlays() {
        Properties p = player.getProperties();
        assertEquals(Properties.ViewState.Content, p.viewState);
        assertTrue(p.playlistItem.video.isPlaying);
        assertNull(p.ad.url);
    }

    @Test
    public void prerollPlaysBeforeTheContent() {
        player(false).modelHolder.session.currentAd = new AdInfo(0, base + "/bundle?slot=preroll");
        player.addAdEventHandlers(new AdEventTracker(new TrackingEventReporter(new EventSender(new Dispatcher(base + "/event")),
                TrackingPluginTest.response(base).trackingContext, new AdTimer(), new JsonParserFactory(),
                new AudioVolumeProvider(RuntimeEnvironment.getApplication()))));

        // Once the content has a 60-second duration, idling the looper lets the preroll bundle at
        // offset 0 be fetched and shown in place of the paused content.
        content.setPlaybackTime(60000);
        idle();
        Properties p = player.getProperties();
        assertEquals(Properties.ViewState.Ad, p.viewState);
        assertFalse(p.playlistItem.video.isPlaying);
        assertEquals(base + "/media/ad-640x360.mp4", p.ad.url);

        PlaybackState ad = startAd();
        // Positions 3750, 7500, 11250 and 15000 are the quarter marks of the 15-second ad, so they
        // cross firstQuartile, midpoint, thirdQuartile and complete in turn. The step to 11250
        // also passes 10 s, which the progress pixel with at=10s expects.
        for (long ms = 3750; ms <= 15000; ms += 3750) {
            ad.adPlayer.setPosition(ms);
            player.render();
        }
        // Marking the ad finished, rendering and idling is expected to hand playback back to the
        // content.
        ad.isFinished = true;
        player.render();
        idle();

        assertContentPlays();
        List<String> received = AdServer.received();
        for (String event : Arrays.asList("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete")) {
            assertTrue(event, received.contains("GET /pixel/" + event + "?ad=inline-1"));
        }
        // An impression pixel for wrapper-1 is expected as well as the inline ad's own pixels.
        assertTrue(received.contains("GET /pixel/impression?ad=wrapper-1"));
        assertTrue(received.contains("GET /pixel/progress?ad=inline-1&at=10s"));
        // the ad's pixels carry the ad break's type and the bundle's transaction id
        assertTrue(received.stream().anyMatch(r -> r.startsWith("GET /pixel/trk/ad-engine-flow.gif?")
                && r.matches(".*&txid=[0-9a-f-]{36}&.*") && r.contains("&at=preroll&")));
    }

    /** How many of the midroll's impression, start, firstQuartile and complete pixels the stand-in received. */
    private static List<Integer> midrollPixels() {
        List<String> received = AdServer.received();
        List<Integer> counts = new ArrayList<>();
        for (String event : Arrays.asList("impression", "start", "firstQuartile", "complete")) {
            // Collections.frequency counts exact request strings, so a pixel sent twice would show
            // as 2 instead of 1.
            counts.add(Collections.frequency(received, "GET /pixel/" + event + "?ad=midroll-1"));
        }
        return counts;
    }

    @Test
    public void aMidrollAfterThePrerollSendsItsPixelsOnlyAsItPlays() {
        // Reuses the preroll test, so the player has already played one ad and returned to the
        // content.
        prerollPlaysBeforeTheContent();
        player.modelHolder.session.adQueue.add(new AdInfo(20, base + "/bundle?slot=midroll"));
        // Seeking to 15 s, 5 s before the midroll's offset of 20, is expected to load its bundle,
        // so the ad URL is set before the ad is shown.
        content.seekTo(15000);
        idle();
        assertEquals(base + "/media/midroll-640x360.mp4", player.getProperties().ad.url);
        content.seekTo(20000);
        assertEquals(Properties.ViewState.Ad, player.getProperties().viewState);
        // At 20 s the ad is shown, but no midroll pixel has been sent because the ad renderer has
        // not reported playing yet.
        assertEquals(Arrays.asList(0, 0, 0, 0), midrollPixels());

        PlaybackState ad = startAd();
        // 3750 ms is the first quarter of the 15 s ad, so impression, start and firstQuartile go
        // out once each, and complete waits for 15000.
        ad.adPlayer.setPosition(3750);
        player.render();
        assertEquals(Arrays.asList(1, 1, 1, 0), midrollPixels());
        ad.adPlayer.setPosition(15000);
        player.render();
        assertEquals(Arrays.asList(1, 1, 1, 1), midrollPixels());
    }

    @Test
    public void aLiveVideoSendsItsHeartbeatAfterTwentySeconds() {
        player(false).addObservers(new TrackingPlugin(new Dispatcher(base + "/event"),
                new AudioVolumeProvider(RuntimeEnvironment.getApplication())).provideObservers(TrackingPluginTest.response(base)));
        // A duration of 0 marks the content as live for the tracking observers.
        content.setPlaybackTime(0); // a live stream has no duration
        // A position of 21000 ms is expected to give a heartbeat with t=21, the position in whole
        // seconds.
        player.modelHolder.session.currentPosition.setPosition(21000);
        player.render();
        idle();
        assertTrue(TrackingPluginTest.pixels("vid", "t").contains("lstr/heartbeat.gif vid=live-1 t=21"));
    }

    /** The preroll is loaded and shown, but not started yet. */
    private void loadPreroll() {
        player(false).modelHolder.session.currentAd = new AdInfo(0, base + "/bundle?slot=preroll");
        content.setPlaybackTime(60000);
        idle();
        assertEquals(Properties.ViewState.Ad, player.getProperties().viewState);
    }

    @Test
    public void anAdThatDoesNotStartInTimeEnds() {
        loadPreroll();
        // The ad is loaded but never started. After 4999 ms it is still shown, and the next
        // millisecond reaches the 5000 ms start limit and brings the content back.
        idleFor(4999);
        assertEquals(Properties.ViewState.Ad, player.getProperties().viewState);
        idleFor(1);
        assertContentPlays();
    }

    @Test
    public void anAdEndsAfterItsMaxShowTimeOfPlaying() {
        loadPreroll();
        PlaybackState ad = startAd();
        // Show time counts only playing time. 10000 ms playing, 10000 ms paused that do not count,
        // then 19999 ms more make 29999 ms, one short of the 30000 limit, so the last millisecond
        // ends the ad.
        idleFor(10000);
        ad.isPlaying = false; // a pause is not counted
        player.render();
        idleFor(10000);
        ad.isPlaying = true;
        player.render();
        idleFor(19999);
        assertEquals(Properties.ViewState.Ad, player.getProperties().viewState);
        idleFor(1);
        assertContentPlays();
    }

    @Test
    public void aMidrollSeekedPastPlaysOnce() {
        player(false);
        String url = base + "/bundle?slot=preroll";
        // Two midrolls at 20 and 40 s both use the preroll bundle. A seek straight to 50 s with
        // isSeeking set passes both of them.
        player.modelHolder.session.adQueue.addAll(Arrays.asList(new AdInfo(20, url), new AdInfo(40, url)));
        content.setPlaybackTime(60000);
        player.modelHolder.session.isSeeking = true;
        content.seekTo(50000);
        player.modelHolder.session.isSeeking = false;
        // Rendering after isSeeking is cleared lets the player act on where the seek landed. Only
        // one of the passed midrolls is expected to load, as adNum 1 shows.
        player.render();
        idle();
        Properties p = player.getProperties();
        assertEquals(Properties.ViewState.Ad, p.viewState);
        assertEquals(1, p.ad.adNum);

        PlaybackState ad = startAd();
        ad.adPlayer.setPosition(15000);
        ad.isFinished = true;
        player.render();
        // After that ad finishes, a further seek to 55 s is expected to play no other ad, so adNum
        // stays 1.
        content.seekTo(55000);
        idle();
        assertContentPlays();
        assertEquals(1, player.getProperties().ad.adNum);
    }

    @Test
    public void aMidrollLoadsItsSeekOffsetBeforeItsTime() {
        player(false).modelHolder.session.adQueue.add(new AdInfo(20, base + "/bundle?slot=preroll"));
        content.setPlaybackTime(60000);
        // At 14999 ms nothing is loaded. At 15000, 5 s ahead of the 20 s midroll, its bundle is
        // fetched and counted in adNum while the content keeps playing.
        content.seekTo(14999);
        assertEquals(0, player.getProperties().ad.adNum);
        content.seekTo(15000);
        idle();
        assertEquals(1, player.getProperties().ad.adNum);
        assertTrue(player.getProperties().playlistItem.video.isPlaying);
        // The ad only takes over the view at the midroll's own offset.
        content.seekTo(20000);
        assertEquals(Properties.ViewState.Ad, player.getProperties().viewState);
    }

    @Test
    public void aVpaidCreativeIsStartedAndCompletedThroughItsCallbacks() {
        // With vpaidAllowed true and the slot=vpaid bundle, the ad media type is expected to
        // become Vpaid.
        player(true).modelHolder.session.currentAd = new AdInfo(0, base + "/bundle?slot=vpaid");
        VpaidAdView view = new VpaidAdView(RuntimeEnvironment.getApplication());
        // The view is set as the content of a set-up Activity before the player renders into it.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        player.setVpaidRenderer(view, "file:///android_asset/vpaid-runner.html");
        content.setPlaybackTime(60000);
        idle();
        Properties p = player.getProperties();
        assertEquals(Properties.AdMediaType.Vpaid, p.adMediaType);
        assertEquals(Properties.ViewState.Ad, p.viewState);

        WebView webView = (WebView) view.getChildAt(0);
        assertEquals("file:///android_asset/vpaid-runner.html", shadowOf(webView).getLastLoadedUrl());
        // The page is reported fully loaded, and the next loaded URL is expected to be a
        // javascript: call that passes the vpaid-ad.js creative to vpaid_runner.render.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        String rendered = shadowOf(webView).getLastLoadedUrl();
        assertTrue(rendered, rendered.startsWith("javascript:vpaid_runner.render(") && rendered.contains("vpaid-ad.js"));

        // Messages go through the JsBridge the view registers under nativeVpaidInterface, the way
        // the page's script would send them, each as JSON with a name and a value.
        VpaidAdView.JsBridge bridge = (VpaidAdView.JsBridge) shadowOf(webView).getJavascriptInterface("nativeVpaidInterface");
        for (String event : Arrays.asList("AdLoaded", "AdStarted", "AdImpression", "AdVideoStart", "AdVideoComplete")) {
            bridge.handleMessage("{\"name\": \"" + event + "\", \"value\": \"\"}");
        }
        idle();
        AdState vpaid = player.modelHolder.session.vpaidState;
        assertTrue(vpaid.isStarted && vpaid.isPlaying);
        // AdLoaded is not among the recorded events; only the four events after it are.
        assertEquals(Arrays.asList(AdState.AdEvent.AdStarted, AdState.AdEvent.AdImpression, AdState.AdEvent.AdVideoStart,
                AdState.AdEvent.AdVideoComplete), vpaid.events);

        // AdStopped ends the ad. The content plays again, the VPAID url is cleared and the view's
        // WebView is removed, and the event sent after it must not change that.
        bridge.handleMessage("{\"name\": \"AdStopped\", \"value\": \"\"}");
        // the script's next event comes after the ad is let go of
        bridge.handleMessage("{\"name\": \"AdUserClose\", \"value\": \"\"}");
        idle();
        assertContentPlays();
        assertNull(player.getProperties().vpaidAd.url);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void aNewVpaidCreativeLetsGoOfTheLastOnesWebView() {
        VpaidAdView view = new VpaidAdView(RuntimeEnvironment.getApplication());
        VpaidAdRenderer.ViewModel model = new VpaidAdRenderer.ViewModel();
        model.url = base + "/media/vpaid-ad.js";
        model.documentUrl = "file:///android_asset/vpaid-runner.html";
        model.rate = 1;
        // Each render with a new url replaces the WebView, so one child remains and destroy has
        // been called on the first.
        view.render(model);
        WebView first = (WebView) view.getChildAt(0);
        model.url = base + "/media/vpaid-ad-2.js";
        view.render(model);
        assertEquals(1, view.getChildCount());
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void goingFullscreenLeavesTheContentPlaying() {
        player(false);
        content.setPlaybackTime(60000);
        // Going fullscreen is expected to keep both the content view state and the video stream
        // playing.
        content.setFullscreen(true);
        assertContentPlays();
        assertTrue(player.getProperties().playlistItem.video.isVideoStreamPlaying);
    }
}
