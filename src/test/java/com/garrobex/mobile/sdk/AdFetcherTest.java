/*
 * Checks AdFetcher.fetch against the AdServerRule server. Each fetch is followed by idling the
 * main looper, which delivers the queued callback into the response or error field before the
 * asserts read them. A good document is expected to give a parsed ad whose media and click URLs
 * sit on the server base. A missing path is expected to give a FileNotFoundException, and a
 * document without an ad a VastParseException.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

/** Fetching one VAST tag from the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdFetcherTest {

    @Rule
    public final AdServerRule server = new AdServerRule();
    /**
     * This runs after server is built, because field initializers run in order; base carries the
     * port the server actually bound.
     */
    private final String base = server.base;
    private VastAd response;
    private Exception error;

    private final AdFetcher.ResponseCallback callback = new AdFetcher.ResponseCallback() {
        @Override public void onResponse(VastAd vastAd, long loadTime) {
            response = vastAd;
        }
        @Override public void onError(Exception e, long loadTime) {
            error = e;
        }
    };

    @Test
    public void fetchGivesTheParsedAd() {
        AdFetcher.fetch(base + "/vast/inline.xml", null, callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(error);
        assertEquals("inline-1", response.adId);
        assertEquals(base + "/media/ad-640x360.mp4", response.creatives[0].url);
        assertEquals(base + "/click?ad=inline-1", response.clickThroughUrl);
    }

    @Test
    public void badUrlOrNoAdGivesError() {
        AdFetcher.fetch(base + "/vast/missing.xml", null, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error instanceof FileNotFoundException);

        AdFetcher.fetch(base + "/vast/empty.xml", null, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error instanceof VastParseException);
        // Neither fetch in this test succeeds, so response stays null, and error holds the second
        // failure in place of the first.
        assertNull(response);
    }
}
