/*
 * Feeds snapshots to the observers TrackingPlugin builds from a tracking context, then checks in
 * order the content pixels the AdServerRule server logged. response builds a two-video context
 * whose pixel base is the server. playing builds a snapshot of a 12-second video. pixels cuts each
 * logged GET down to its path and chosen parameters, which keeps the expected lists short. The
 * first test plays a live video and then a static one; the second checks that a completed
 * session's end pixel is sent once, although its snapshot repeats.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

/** The content pixels of TrackingPlugin's observers, fed the snapshots of a live video and then a static one. */
@RunWith(RobolectricTestRunner.class)
public class TrackingPluginTest {

    @Rule
    public final AdServerRule server = new AdServerRule();
    private final String base = server.base;

    /** The tracking context of a two-video playlist, its pixels going to the stand-in. */
    static VideoProviderResponse response(String base) {
        VideoProviderResponse response = new VideoProviderResponse();
        VideoProviderResponse.TrackingContext c = response.trackingContext;
        // trkUrl and adUrl both point at /pixel, so every pixel is logged under GET /pixel/, the
        // prefix that pixels cuts off.
        c.trkUrl = base + "/pixel";
        c.adUrl = base + "/pixel";
        c.appId = "kidsfirst";
        c.pid = "player-1";
        c.bcid = "channel-1";
        c.uuid = "user-1";
        c.playerType = "native";
        c.platformSupport = "android";
        c.referringUrl = "app";
        c.videoPlayType = "auto";
        c.playerVersion = "1.0";
        c.sessionId = "app-session";
        c.spaceId = "space-1";
        // Entry i of videoIds, vcids and mpids belongs to playlist index i, so snapshots at index
        // 0 carry vid=live-1 and those at index 1 carry vid=vod-1.
        c.videoIds = new String[] {"live-1", "vod-1"};
        c.vcids = new String[] {"vc-1", "vc-2"};
        c.mpids = new String[] {"mp-1", "mp-2"};
        return response;
    }

    /** A snapshot of the video at playlist index, playing in session, at a progress of a 12-second video. */
    static Properties playing(int index, String session, boolean isStatic, long playedMs, double progress) {
        Properties p = new Properties();
        p.playlist.currentIndex = index;
        p.session.id = session;
        p.session.playbackDuration = playedMs;
        p.viewport.width = 640;
        p.viewport.height = 360;
        VideoProperties video = p.playlistItem.video = new VideoProperties();
        video.uniqueVideoId = "video-" + session;
        video.isPlaying = video.isVideoStreamPlaying = true;
        video.isStatic = isStatic;
        TimeProperties time = video.time = new TimeProperties();
        time.duration = 12000;
        // For example, progress 0.5 gives current 6000 ms, decile 5 and quartile 2.
        time.current = (long) (progress * 12000);
        time.progress = progress;
        time.decile = (int) (progress * 10);
        time.quartile = (int) (progress * 4);
        return p;
    }

    /** "path param=value ..." of each pixel received, keeping only the named parameters. */
    static List<String> pixels(String... keys) {
        List<String> pixels = new ArrayList<>();
        for (String request : AdServer.received()) {
            // Every logged request is taken to start with GET /pixel/, whose length is cut off
            // unchecked. For example, trk/video-3sec.gif?vid=live-1&x=1 splits on ? and & into the
            // path, vid=live-1 and x=1.
            String[] parts = request.substring("GET /pixel/".length()).split("[?&]");
            StringBuilder pixel = new StringBuilder(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                // The key is the text before the first equals sign, or the whole part if it has
                // none. Kept parameters are added in request order, each after one space.
                if (Arrays.asList(keys).contains(parts[i].split("=")[0])) pixel.append(' ').append(parts[i]);
            }
            pixels.add(pixel.toString());
        }
        return pixels;
    }

    @Test
    public void snapshotsSendTheMatchingPixels() {
        PlayerStateObserver[] observers = new TrackingPlugin(
                new Dispatcher(base + "/event"), new AudioVolumeProvider(RuntimeEnvironment.getApplication()))
                .provideObservers(response(base));
        // Played time of 3000 and then 20000 ms gives the live video's 3-second pixel and then its
        // heartbeat at t=20. Switching to index 1 with session s2 starts the static video.
        List<Properties> snapshots = Arrays.asList(
                playing(0, "s1", false, 0, 0),
                playing(0, "s1", false, 3000, 0),
                playing(0, "s1", false, 20000, 0),
                playing(1, "s2", true, 0, 0),
                playing(1, "s2", true, 6000, 0.5));
        // end repeats index 1 at full progress with the session completed, which brings the
        // remaining quartiles and deciles and vod-1's video-time pixel.
        Properties end = playing(1, "s2", true, 12000, 1);
        end.isSessionCompleted = true;
        for (Properties p : snapshots) {
            for (PlayerStateObserver o : observers) o.onPlayerStateChanged(p);
        }
        for (PlayerStateObserver o : observers) o.onPlayerStateChanged(end);
        shadowOf(Looper.getMainLooper()).idle();

        // The live video's video-time pixel comes when session s2 begins, with t=20.0000 from its
        // 20000 ms played and pct 0 because its progress stayed at 0. In the 0.5 snapshot,
        // quartiles 1 and 2 come before deciles 1 to 5, and the 3-second pixel follows them.
        assertEquals(Arrays.asList(
                "trk/impression.gif",
                // the live video starts, is watched 3 seconds, then 20
                "trk/video-play.gif vid=live-1 w=640 h=360",
                "trk/context-started.gif vid=live-1",
                "trk/display.gif w=640 h=360",
                "trk/video-impression.gif vid=live-1 w=640 h=360",
                "trk/video-3sec.gif vid=live-1",
                "lstr/heartbeat.gif vid=live-1 t=20 w=640 h=360",
                // the static video starts, and the live video's session ends
                "trk/video-play.gif vid=vod-1 w=640 h=360",
                "trk/video-time.gif vid=live-1 t=20.0000 pct=0.0000",
                "trk/context-started.gif vid=vod-1",
                "trk/video-impression.gif vid=vod-1 w=640 h=360",
                // half of it is played, then all
                "trk/video-quartile.gif vid=vod-1 q=1",
                "trk/video-quartile.gif vid=vod-1 q=2",
                "trk/video-decile.gif vid=vod-1 d=1",
                "trk/video-decile.gif vid=vod-1 d=2",
                "trk/video-decile.gif vid=vod-1 d=3",
                "trk/video-decile.gif vid=vod-1 d=4",
                "trk/video-decile.gif vid=vod-1 d=5",
                "trk/video-3sec.gif vid=vod-1",
                "trk/video-quartile.gif vid=vod-1 q=3",
                "trk/video-quartile.gif vid=vod-1 q=4",
                "trk/video-decile.gif vid=vod-1 d=6",
                "trk/video-decile.gif vid=vod-1 d=7",
                "trk/video-decile.gif vid=vod-1 d=8",
                "trk/video-decile.gif vid=vod-1 d=9",
                "trk/video-decile.gif vid=vod-1 d=10",
                "trk/video-time.gif vid=vod-1 t=12.0000 pct=1.0000"),
                pixels("vid", "w", "h", "q", "d", "t", "pct"));
    }

    @Test
    public void aCompletedSessionsEndIsSentOnce() {
        PlayerStateObserver[] observers = new TrackingPlugin(
                new Dispatcher(base + "/event"), new AudioVolumeProvider(RuntimeEnvironment.getApplication()))
                .provideObservers(response(base));
        Properties end = playing(1, "s2", true, 12000, 1);
        end.isSessionCompleted = true;
        // the completed video is shown a while longer, then the first one is played again
        for (Properties p : Arrays.asList(playing(1, "s2", true, 6000, 0.5), end, end, playing(0, "s3", false, 0, 0))) {
            for (PlayerStateObserver o : observers) o.onPlayerStateChanged(p);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // pixels("vid") keeps only vid, so this string matches vod-1's video-time pixel whatever
        // its t and pct are.
        assertEquals(1, Collections.frequency(pixels("vid"), "trk/video-time.gif vid=vod-1"));
    }
}
