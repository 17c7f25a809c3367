/*
 * Builds one TrackingEventReporter whose events and pixels go to a local ad server run by
 * AdServerRule, and shares it among four handlers. The session's tracking URLs and flags are set
 * once; each step hands a Properties snapshot to every handler twice and runs the main looper. It
 * then reduces the requests the server received since the previous step to the pixel path plus a
 * few query parameters. The expected lists pin which pixels each state change sends and in what
 * order, and since every snapshot is sent twice, a list with no repeats shows that no pixel went
 * out twice.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.player.model.VideoModel;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import org.junit.Before;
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

/**
 * AdEventTracker, BrandedContentTracker, VideoStatsObserver and AdInfoObserver fed one content
 * session through three preroll ads: one played to its end, one skipped, one failing. Each
 * snapshot is handed over twice: no pixel may go out twice.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventHandlersTest {

    @Rule
    public final AdServerRule server = new AdServerRule();
    /**
     * base is read from server in a field initializer, so server must stay declared above it to be
     * constructed first.
     */
    private final String base = server.base;
    private PlayerSession session;
    private AdEventHandler[] handlers;
    /**
     * seen counts the requests already returned by step, so each step reports only the requests
     * made since the last one.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        // The reporter sends events to base + "/event" with the tracking context of
        // TrackingPluginTest's response for the same base, so all traffic reaches the local
        // server.
        TrackingEventReporter reporter = new TrackingEventReporter(new EventSender(new Dispatcher(base + "/event")),
                TrackingPluginTest.response(base).trackingContext, new AdTimer(), new JsonParserFactory(),
                new AudioVolumeProvider(RuntimeEnvironment.getApplication()));
        handlers = new AdEventHandler[] {new AdEventTracker(reporter), new BrandedContentTracker(reporter),
                new VideoStatsObserver(reporter), new AdInfoObserver(reporter)};

        // The branded-content trackers belong to the content video, and they fire only in the
        // content part at the end of the session.
        VideoModel.BrandedContent branded = new VideoModel.BrandedContent();
        branded.trackers.impression.add(base + "/pixel/bc-impression");
        branded.trackers.view.add(base + "/pixel/bc-view");
        branded.trackers.quartile1.add(base + "/pixel/bc-q1");
        branded.trackers.quartile2.add(base + "/pixel/bc-q2");
        branded.trackers.quartile3.add(base + "/pixel/bc-q3");
        branded.trackers.quartile4.add(base + "/pixel/bc-q4");
        PlayerModel.Item item = new PlayerModel.Item();
        item.videoModel = new VideoModel();
        item.videoModel.brandedContent = branded;
        PlayerModel model = new PlayerModel();
        model.videoModels.add(item);
        session = new PlayerSession(model, base + "/media/content.mp4");

        // The session's flags are shared by all three ads; newAd changes only the ad id between
        // them.
        AdTrackingInfo flags = session.flags;
        flags.adType = "preroll";
        flags.transactionId = "tx-1";
        flags.creativeId = "creative-1";
        flags.creativeUrl = base + "/media/ad-640x360.mp4";
        flags.mrcId = "mrc-1";
        flags.adMetadata.format = "vast";
        flags.adMetadata.advertiser = "1-1";
        MediaUrlLists urls = flags.urlLists;
        urls.impressionUrls = new String[] {base + "/pixel/impression"};
        urls.errorUrls = new String[] {base + "/pixel/error"};
        urls.creativeViewUrls = new String[] {base + "/pixel/creativeView"};
        urls.videoStartUrls = new String[] {base + "/pixel/start"};
        urls.firstQuartileUrls = new String[] {base + "/pixel/firstQuartile"};
        urls.midpointUrls = new String[] {base + "/pixel/midpoint"};
        urls.thirdQuartileUrls = new String[] {base + "/pixel/thirdQuartile"};
        urls.completeUrls = new String[] {base + "/pixel/complete"};
        urls.skipUrls = new String[] {base + "/pixel/skip"};
        // The progress tracker has offset 10000. It first fires in ad 1's 0.75 step, where current
        // is 11,250 of 15,000; at 0.5, current is only 7,500.
        flags.trackingEntries.add(new TrackingEvents.TrackingEntry(base + "/pixel/progress", new Offset(null, 10000L)));
    }

    /**
     * The new ad id goes on both flag sets, and its number goes on the snapshot, so handlers see a
     * change of ad.
     */
    private void newAd(String adId, int adNum, Properties p) {
        session.flags.adId = adId;
        session.playbackFlags.adId = adId;
        p.ad.adNum = adNum;
    }

    /**
     * The request is registered in the session under its URL; its status stays at the default
     * until the test marks it DONE.
     */
    private MediaRequest request(String slot) {
        MediaRequest request = new MediaRequest(base + "/bundle?slot=" + slot);
        session.flags.adRequests.put(request.url, request);
        return request;
    }

    /** A snapshot of the preroll of the first content video, the ad at progress of its 15 seconds. */
    private static Properties ad(int adNum, double progress) {
        Properties p = new Properties();
        p.session.id = "s1";
        p.viewport.width = 640;
        p.viewport.height = 360;
        p.viewState = Properties.ViewState.Ad;
        p.playlistItem.video = new VideoProperties();
        p.playlistItem.video.uniqueVideoId = "video-s1";
        p.playlistItem.video.isStatic = true;
        p.ad.adNum = adNum;
        // A negative progress stands for the moment before the ad's media plays, with no media
        // type, URL or time set.
        if (progress >= 0) {
            p.adMediaType = Properties.AdMediaType.Mp4;
            p.ad.url = "media-" + adNum;
            p.ad.isPlaying = p.ad.isVideoStreamPlaying = true;
            p.ad.time = time(15000, progress);
        }
        return p;
    }

    private static TimeProperties time(long duration, double progress) {
        TimeProperties time = new TimeProperties();
        time.duration = duration;
        // current is truncated, and quartile is the floor of progress times 4, so 0.3 gives 1, 0.5
        // gives 2, 0.75 gives 3 and 1 gives 4.
        time.current = (long) (duration * progress);
        time.progress = progress;
        time.quartile = (int) (progress * 4);
        return time;
    }

    /** Hands the snapshot to every handler twice, a moment later, and gives the pixels it sent. */
    private List<String> step(Properties p) throws InterruptedException {
        // The ad view time is counted on the wall clock.
        Thread.sleep(5);
        // Each handler gets the identical snapshot twice, so a repeated pixel would appear twice
        // in the returned list.
        for (int i = 0; i < 2; i++) {
            for (AdEventHandler handler : handlers) handler.track(session, p);
        }
        // Idling runs whatever the handlers posted to the main looper, so their pixels are sent
        // before the received list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> received = AdServer.received();
        List<String> pixels = new ArrayList<>();
        for (String request : received.subList(seen, received.size())) {
            // Each request line loses its "GET /pixel/" prefix and is split at ? and &, which
            // leaves the path in parts[0].
            String[] parts = request.substring("GET /pixel/".length()).split("[?&]");
            StringBuilder pixel = new StringBuilder(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                // Only these parameters are kept, so the expected strings stay independent of ids,
                // times and other values that vary.
                if (parts[i].matches("(stg|asn|ar|vstd|nv|slot)=.*")) pixel.append(' ').append(parts[i]);
            }
            pixels.add(pixel.toString());
        }
        seen = received.size();
        return pixels;
    }

    @Test
    public void aSessionThroughThreeAdsSendsEachPixelOnce() throws InterruptedException {
        String flow = "trk/ad-engine-flow.gif stg=";
        // ad 1: requested, answered and shown, played to its end
        Properties p = ad(1, -1);
        newAd("ad-1", 1, p);
        MediaRequest request = request("preroll");
        assertEquals(Arrays.asList("trk/ad-request.gif asn=1", "trk/ad-engine-request.gif", "ads/ad-request.gif",
                "bc-impression", "trk/slot-opp.gif slot=creative-1"), step(p));
        // Marking the request DONE is what lets the next step send the engine response pixel with
        // ar=yes.
        request.status = MediaRequest.RequestState.DONE;
        assertEquals(Arrays.asList(flow + "started", flow + "win", "trk/ad-engine-response.gif ar=yes"), step(ad(1, 0)));
        assertEquals(Arrays.asList(flow + "q1", "firstQuartile", flow + "loaded", "impression", "creativeView", "start",
                "ads/ad-start.gif"), step(ad(1, 0.3)));
        assertEquals(Arrays.asList(flow + "q2", "midpoint", "trk/mrc-ad-view.gif vstd=groupm"), step(ad(1, 0.5)));
        assertEquals(Arrays.asList(flow + "q3", "thirdQuartile", "progress"), step(ad(1, 0.75)));
        assertEquals(Arrays.asList(flow + "finished", "complete", "trk/ad-view-time.gif"), step(ad(1, 1)));

        // ad 2: shown, then skipped
        p = ad(2, -1);
        newAd("ad-2", 2, p);
        // The midroll request is DONE before the first step, so its response pixel comes together
        // with the request pixel.
        request("midroll").status = MediaRequest.RequestState.DONE;
        assertEquals(Arrays.asList("trk/ad-request.gif asn=2", "trk/ad-engine-response.gif ar=yes"), step(p));
        assertEquals(Arrays.asList(flow + "started", flow + "win"), step(ad(2, 0)));
        assertEquals(Arrays.asList(flow + "loaded", "impression", "creativeView", "start", "ads/ad-start.gif"),
                step(ad(2, 0.2)));
        p = ad(2, 0.3);
        p.ad.isSkipped = true;
        // Skipping at 0.3 sends the first-quartile pixels, the view time and the skip pixel, and
        // no later quartiles.
        assertEquals(Arrays.asList(flow + "q1", "firstQuartile", "trk/ad-view-time.gif", "skip", flow + "skipped"), step(p));

        // ad 3: fails to load
        p = ad(3, -1);
        newAd("ad-3", 3, p);
        // A connection error before playback sends the load issue and error pixels, and no flow or
        // quartile pixels.
        p.ad.errorState = ErrorState.CONNECTION_ERROR;
        assertEquals(Arrays.asList("trk/ad-issue.gif stg=load", "error", "trk/ad-request.gif asn=3"), step(p));

        // the content plays to its end
        p = ad(3, -1);
        p.viewState = Properties.ViewState.Content;
        p.playlistItem.video.isVideoStreamPlaying = p.playlistItem.video.isPlaying = true;
        // Content at half of its 12,000 sends the branded view and the first two branded quartiles
        // together.
        p.playlistItem.video.time = time(12000, 0.5);
        p.session.playbackDuration = 6000;
        assertEquals(Arrays.asList("bc-view", "bc-q1", "bc-q2"), step(p));
        p.playlistItem.video.time = time(12000, 1);
        p.session.playbackDuration = 12000;
        p.isSessionCompleted = true;
        assertEquals(Arrays.asList("bc-q3", "bc-q4", "trk/video-stats.gif nv=1"), step(p));
        // The same completed snapshot handed over again must send nothing at all.
        assertEquals(Collections.emptyList(), step(p));
    }

    @Test
    public void anAdEndedAtItsMaxShowTimeSendsKilledOnce() throws InterruptedException {
        Properties p = ad(1, 0.5);
        newAd("ad-1", 1, p);
        p.ad.timeoutState = AdTimeout.MAX_SHOW_TIME_TIMEOUT;
        String killed = "trk/ad-engine-flow.gif stg=killed";
        // The killed flow pixel goes out once in the first step, and the repeated snapshot sends
        // it no more.
        assertEquals(1, Collections.frequency(step(p), killed));
        assertEquals(0, Collections.frequency(step(p), killed));
    }
}
