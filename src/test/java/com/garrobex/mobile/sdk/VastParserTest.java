/*
 * Checks VastParser.parse on two fixed VAST 3.0 documents, and VastAd.merge on the wrapper chain
 * they form. INLINE carries media, impression, start, progress and click trackers, a skip offset
 * and ad parameters. WRAPPER points at an inline tag through VASTAdTagURI and adds its own
 * impression and start trackers. The tests read the parsed fields directly; the last one edits
 * INLINE by string replacement to add verification data.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing VAST documents, and folding a wrapper chain. */
@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    /**
     * Two media files are given, but only the mp4 one is expected among the creatives; the
     * progress offsets cover both forms, a clock time and a percentage.
     */
    static final String INLINE = "<VAST version=\"3.0\"><Ad id=\"in\"><InLine>"
            + "<Impression>http://t/imp-in</Impression>"
            + "<Creatives><Creative><Linear skipoffset=\"00:00:05\">"
            + "<TrackingEvents><Tracking event=\"start\">http://t/start-in</Tracking>"
            + "<Tracking event=\"progress\" offset=\"00:00:10\">http://t/at10s</Tracking>"
            + "<Tracking event=\"progress\" offset=\"25%\">http://t/at25</Tracking></TrackingEvents>"
            + "<AdParameters>{\"a\":1}</AdParameters>"
            + "<VideoClicks><ClickThrough>http://advertiser/landing</ClickThrough>"
            + "<ClickTracking>http://t/click</ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">http://m/ad.mp4</MediaFile>"
            + "<MediaFile type=\"video/webm\" width=\"640\" height=\"360\">http://m/ad.webm</MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    /**
     * Its VASTAdTagURI becomes nextUrl, the link to the inline document that merge later folds in.
     */
    static final String WRAPPER = "<VAST version=\"3.0\"><Ad id=\"wr\"><Wrapper>"
            + "<VASTAdTagURI>http://ads/inline.xml</VASTAdTagURI><Impression>http://t/imp-wr</Impression>"
            + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">http://t/start-wr</Tracking>"
            + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";

    @Test
    public void inlineAdGivesMediaTrackingOffsetsSkipAndClickThrough() throws Exception {
        VastAd ad = VastParser.parse(INLINE);

        assertEquals("in", ad.adId);
        assertNull(ad.nextUrl);
        assertEquals(1, ad.creatives.length);
        assertEquals("http://m/ad.mp4", ad.creatives[0].url);
        assertEquals(MediaFile.MediaType.VIDEO_MP4, ad.creatives[0].type);
        assertEquals(640, ad.creatives[0].width);
        assertArrayEquals(new String[] {"http://t/imp-in"}, ad.tracking.impressions);
        assertArrayEquals(new String[] {"http://t/start-in"}, ad.tracking.starts);
        assertArrayEquals(new String[] {"http://t/click"}, ad.tracking.clickTrackings);
        // Only the two progress trackers land in trackingEntries, in document order: 00:00:10
        // becomes 10_000 ms and 25% becomes percent 25. The start tracker goes to tracking.starts
        // instead.
        assertEquals(2, ad.trackingEntries.size());
        assertEquals(Long.valueOf(10_000), ad.trackingEntries.get(0).tracker.millis);
        assertEquals(Integer.valueOf(25), ad.trackingEntries.get(1).tracker.percent);
        // skipoffset 00:00:05 converts the same way, to 5_000 ms.
        assertEquals(Long.valueOf(5_000), ad.skipOffset.millis);
        assertEquals("http://advertiser/landing", ad.clickThroughUrl);
        assertEquals("{\"a\":1}", ad.adParameters);
    }

    @Test
    public void documentWithoutAdGivesNull() throws Exception {
        // A VAST element with no Ad yields null, not an empty ad.
        assertNull(VastParser.parse("<VAST version=\"3.0\"/>"));
    }

    @Test
    public void mergeFoldsWrapperIntoInlineAd() throws Exception {
        VastAd wrapper = VastParser.parse(WRAPPER);
        assertEquals("http://ads/inline.xml", wrapper.nextUrl);
        // Marking the wrapper's metadata lets the last assertion show that the merged ad keeps
        // this very object, not the inline ad's.
        wrapper.metadata.rid = "bundle source";

        VastAd ad = wrapper.merge(VastParser.parse(INLINE));

        assertNull(ad.nextUrl);
        assertEquals("http://m/ad.mp4", ad.creatives[0].url);
        // The wrapper's trackers come first and the inline ones follow; media, click-through and
        // skip offset come from the inline ad alone.
        assertArrayEquals(new String[] {"http://t/imp-wr", "http://t/imp-in"}, ad.tracking.impressions);
        assertArrayEquals(new String[] {"http://t/start-wr", "http://t/start-in"}, ad.tracking.starts);
        assertEquals("http://advertiser/landing", ad.clickThroughUrl);
        assertEquals(Long.valueOf(5_000), ad.skipOffset.millis);
        assertSame(wrapper.metadata, ad.metadata);
    }

    @Test
    public void verificationTrackingAndProgressOffsetsAreReadByName() throws Exception {
        // Inserts one Verification before Impression and swaps the 25% tracker's attributes, so
        // offset now comes before event.
        VastAd ad = VastParser.parse(INLINE.replace("<Impression>", "<AdVerifications><Verification vendor=\"v\">"
                + "<JavaScriptResource>http://v/omid.js</JavaScriptResource><TrackingEvents>"
                + "<Tracking event=\"verificationNotExecuted\">http://v/not-run</Tracking>"
                + "<Tracking event=\"other\">http://v/other</Tracking></TrackingEvents>"
                + "</Verification></AdVerifications><Impression>")
                .replace("event=\"progress\" offset=\"25%\"", "offset=\"25%\" event=\"progress\""));

        assertEquals(1, ad.extensions.length);
        assertEquals("http://v/omid.js", ad.extensions[0].url);
        // Of the two verification trackers, only verificationNotExecuted is kept. The percent
        // still reads 25, which shows attributes are found by name, not by position.
        assertArrayEquals(new String[] {"http://v/not-run"}, ad.extensions[0].trackingUrl);
        assertEquals(Integer.valueOf(25), ad.trackingEntries.get(1).tracker.percent);
    }
}
