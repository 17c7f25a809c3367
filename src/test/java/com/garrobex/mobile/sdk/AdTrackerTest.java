/*
 * Feeds six ad snapshots through every observer PlayerObserverPlugin builds around an AdTracker,
 * then idles the main looper and compares the POSTs the server logged. Snapshots that repeat or
 * reach no new quartile are expected to add nothing. That leaves one start event, one progress
 * event for each quartile reached (1 and 2), and one error event, although the failed snapshot is
 * passed twice.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import adserver.AdServer;

/** AdTracker's analytics events, sent by PlayerObserverPlugin's observers to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

    @Rule
    public final AdServerRule server = new AdServerRule();
    private final String base = server.base;

    private static Properties ad(double progress) {
        Properties p = new Properties();
        p.viewState = Properties.ViewState.Ad;
        p.adMediaType = Properties.AdMediaType.Mp4;
        p.ad.url = "http://ads/ad.mp4";
        p.ad.isPlaying = true;
        p.ad.time = new TimeProperties();
        p.ad.time.progress = progress;
        // Quartile is the integer part of progress times four, so 0.3 gives 1 and 0.5 gives 2.
        // Progress 0 gives quartile 0, and the expected list shows it sends no progress event.
        p.ad.time.quartile = (int) (progress * 4);
        return p;
    }

    @Test
    public void observersSendStartProgressAndErrorEvents() {
        PlayerStateObserver[] observers = new PlayerObserverPlugin(new AdTracker(new Dispatcher(base + "/event"), "unit-1", "session 1"))
                .provideObservers(new VideoProviderResponse());
        Properties failed = ad(0.5);
        failed.ad.errorState = ErrorState.CONNECTION_ERROR;
        // ad(0.5) and failed each appear twice, so the expectations check that a repeated quartile
        // or a repeated error is not sent again.
        for (Properties p : Arrays.asList(ad(0), ad(0.3), ad(0.5), ad(0.5), failed, failed)) {
            for (PlayerStateObserver o : observers) o.onPlayerStateChanged(p);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The session id "session 1" reaches the query string form-encoded, with a plus in place
        // of the space.
        String post = "POST /event?sid=session+1 ";
        assertEquals(Arrays.asList(
                post + "{\"url\":\"unit-1\",\"action\":\"Mp4\",\"label\":\"http:\\/\\/ads\\/ad.mp4\"}",
                post + "{\"name\":\"progress\",\"values\":{\"url\":\"http:\\/\\/ads\\/ad.mp4\",\"quartile\":1}}",
                post + "{\"name\":\"progress\",\"values\":{\"url\":\"http:\\/\\/ads\\/ad.mp4\",\"quartile\":2}}",
                post + "{\"url\":\"unit-1\",\"trackingId\":\"http:\\/\\/ads\\/ad.mp4\",\"payload\":\"CONNECTION_ERROR\"}"),
                AdServer.received());
    }
}
