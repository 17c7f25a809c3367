/*
 * Drives OmAdObserver with a real OmAdSessionFactory by calling track with a PlayerSession and
 * snapshots of a 15-second MP4 ad, then inspects the AdSessionImpl the factory made. A session is
 * expected once the playback flags carry an OM script. It records the impression and the quartile
 * events in order and is listed in SessionRegistry. It is finished and unlisted when a snapshot
 * without ad time arrives with the verifications cleared. The second test checks that an ad
 * without a script gets no session but does not block the next ad from getting one.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** OmAdObserver with OmAdSessionFactory (on the OM stand-in), fed the snapshots of an MP4 ad played to its end. */
@RunWith(RobolectricTestRunner.class)
public class OmAdObserverTest {

    /** The ad at progress of its 15 seconds; -1: no ad time. */
    private static Properties ad(double progress) {
        // A negative progress skips the block below and leaves ad.url and ad.time unset; the tests
        // pair that with emptied verifications to end the ad.
        Properties p = new Properties();
        p.session.id = "s1";
        p.playlistItem.video = new VideoProperties();
        p.viewState = Properties.ViewState.Ad;
        p.adMediaType = Properties.AdMediaType.Mp4;
        if (progress >= 0) {
            p.ad.url = "media";
            p.ad.isPlaying = true;
            TimeProperties time = p.ad.time = new TimeProperties();
            time.duration = 15000;
            // For example, progress 0.75 gives current 11250 ms and quartile 3.
            time.current = (long) (15000 * progress);
            time.progress = progress;
            time.quartile = (int) (progress * 4);
        }
        return p;
    }

    /** A session of the content with an ad of one verification script. */
    private static PlayerSession session() {
        PlayerModel model = new PlayerModel();
        model.videoModels.add(new PlayerModel.Item());
        PlayerSession session = new PlayerSession(model, "http://127.0.0.1/content.mp4");
        AdVideoInfo verification = new AdVideoInfo();
        verification.url = "http://127.0.0.1/verification.js";
        verification.vendor = "vendor";
        verification.parameters = "{\"check\":1}";
        verification.notExecutedUrls = new String[0];
        session.flags.videoInfos = new AdVideoInfo[] {verification};
        return session;
    }

    @Test
    public void aSessionStartsRecordsImpressionAndQuartilesAndFinishes() {
        PlayerSession session = session();
        session.flags.adId = "ad-1";
        session.playbackFlags.adId = "playback-1";
        session.playbackFlags.omScript = "var omidBridge = {};";
        OmAdSessionFactory factory = new OmAdSessionFactory(RuntimeEnvironment.getApplication());
        OmAdObserver observer = new OmAdObserver(factory, new View(RuntimeEnvironment.getApplication()), null);

        // Progress 0, 0.3, 0.5, 0.75 and 1 give quartiles 0 to 4. The expected events show these
        // as start, firstQuartile, midpoint, thirdQuartile and complete, after sessionStart and
        // loaded.
        for (double progress : new double[] {0, 0.3, 0.5, 0.75, 1}) observer.track(session, ad(progress));
        AdSessionImpl om = (AdSessionImpl) factory.getAdSession();
        assertTrue(om.isActive() && om.impressionSent);
        assertTrue(SessionRegistry.getInstance().sessions.contains(om));
        assertEquals(Arrays.asList("sessionStart", "loaded", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"),
                om.node.events);

        // Clearing the verifications together with a snapshot that has no ad time is expected to
        // finish the session and take it out of the registry.
        session.flags.videoInfos = new AdVideoInfo[0];
        observer.track(session, ad(-1));
        assertFalse(om.isActive());
        assertFalse(SessionRegistry.getInstance().sessions.contains(om));
        assertEquals("sessionFinish", om.node.events.get(om.node.events.size() - 1));
    }

    @Test
    public void anAdAfterOneWithoutOmScriptGetsItsSession() {
        PlayerSession session = session();
        session.flags.adId = "ad-1";
        OmAdSessionFactory factory = new OmAdSessionFactory(RuntimeEnvironment.getApplication());
        OmAdObserver observer = new OmAdObserver(factory, new View(RuntimeEnvironment.getApplication()), null);
        observer.track(session, ad(0));
        // playbackFlags has no OM script yet, so no session is expected for ad-1.
        assertNull(factory.getAdSession());
        AdVideoInfo[] verification = session.flags.videoInfos;
        session.flags.videoInfos = new AdVideoInfo[0];
        observer.track(session, ad(-1));

        // With the verifications restored, a new ad id and a script, ad-2 is expected to get an
        // active session with its impression sent. This holds even though its first snapshot is at
        // progress 0.3 rather than 0.
        session.flags.videoInfos = verification;
        session.flags.adId = "ad-2";
        session.playbackFlags.omScript = "var omidBridge = {};";
        observer.track(session, ad(0.3));
        AdSessionImpl om = (AdSessionImpl) factory.getAdSession();
        assertTrue(om.isActive() && om.impressionSent);
    }
}
