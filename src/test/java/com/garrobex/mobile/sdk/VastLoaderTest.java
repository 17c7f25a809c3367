/*
 * Drives VastLoader through AdQueue against the rule's local server and checks which ad reaches
 * onAdReady and which timeout callbacks fire. Each test calls start, which points the loader at
 * one slot's bundle URL and posts its timers to the main looper. The paused Robolectric looper
 * then moves forward only through idle and idleFor. AsyncTask work either runs at once or is held
 * in a list, so a test can choose the order in which requests finish.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * VastLoader and AdQueue on the stand-in's bundles. Slot "preroll" has three batches:
 * [wrapper.xml, inline.xml], [inline.xml], [inline.xml sent inline]; any other slot has no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class VastLoaderTest {

    @Rule
    public final AdServerRule server = new AdServerRule();
    /**
     * Read once when the test instance is built; every expected URL below is formed from it.
     */
    private final String base = server.base;
    private final List<VastAd> ready = new ArrayList<>();
    private int exhausted, hardTimeouts;

    /**
     * Only ready ads, exhaustion and hard timeouts are recorded, since these are all the
     * assertions read; the other callbacks are left empty.
     */
    private final AdQueue.AdQueueCallbacks<VastAd, AdMetadata> callbacks = new AdQueue.AdQueueCallbacks<VastAd, AdMetadata>() {
        @Override public void onBundleLoaded(String txid, String slot) {}
        @Override public void onAdReady(VastAd ad) {
            ready.add(ad);
        }
        @Override public void onSoftTimeout() {}
        @Override public void onSourceExhausted() {
            exhausted++;
        }
        @Override public void onAdRequested(AdLoadResult<VastAd, AdMetadata> result) {}
        @Override public void onMaxSearchTime() {}
        @Override public void onAdFetched(AdLoadResult<VastAd, AdMetadata> result) {}
        @Override public void onHardTimeout() {
            hardTimeouts++;
        }
    };

    /**
     * soft, hard and maxSearch are milliseconds on the main looper's clock, which moves only under
     * idleFor, so each timer fires at an exact, known step.
     */
    private VastLoader start(String slot, long soft, long hard, long maxSearch) {
        VastLoader loader = new VastLoader(base + "/bundle?slot=" + slot, null, soft, hard, maxSearch, false,
                new Handler(Looper.getMainLooper()));
        new AdQueue<>(loader, callbacks);
        loader.start();
        return loader;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bundleLoadsFollowsTheWrapperAndDeliversTheFirstPlayableAd() {
        // Each AsyncTask runs at once on the calling thread, so every request has finished before
        // idle delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start("preroll", 1000, 2000, 3000);
        idle();

        assertEquals(1, ready.size());
        VastAd ad = ready.get(0);
        assertEquals(base + "/media/ad-640x360.mp4", ad.creatives[0].url);
        assertArrayEquals(new String[] {base + "/pixel/impression?ad=wrapper-1", base + "/pixel/impression?ad=inline-1"},
                ad.tracking.impressions);
        assertEquals(base + "/vast/wrapper.xml", ad.metadata.url);
        assertEquals("3.00", ad.metadata.cpm);
        assertEquals(0, exhausted);
    }

    @Test
    public void nothingPlayableReportsExhaustion() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start("none", 1000, 2000, 3000);
        idle();

        assertEquals(0, ready.size());
        assertEquals(1, exhausted);
    }

    /** Requests wait in the returned list until the test runs them. */
    private List<Runnable> holdRequests() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    @Test
    public void softTimeoutLetsALaterLoadedAdWin() {
        List<Runnable> held = holdRequests();
        start("preroll", 100, 1000, 2000);
        held.get(0).run(); // the bundle
        idle();
        // Index 0 is the bundle; 1 and 2 are batch 1's wrapper.xml and inline.xml. Finishing only
        // 2 leaves the wrapper ahead of it pending, so nothing is delivered yet.
        held.get(2).run(); // batch 1's inline.xml, while its wrapper.xml is pending
        idle();
        assertEquals(0, ready.size());

        // At 100 ms the soft timeout stops waiting for the wrapper, and the loaded inline ad, rid
        // 1-2 (batch 1, source 2), is delivered.
        idleFor(100);
        assertEquals(1, ready.size());
        assertEquals("1-2", ready.get(0).metadata.rid);
    }

    @Test
    public void hardTimeoutDropsTheBatchForTheNext() {
        List<Runnable> held = holdRequests();
        start("preroll", 100, 200, 2000);
        held.get(0).run();
        idle();
        // With hard at 200, nothing is dropped at 199 ms; the one extra millisecond reaches the
        // deadline exactly.
        idleFor(199);
        assertEquals(0, hardTimeouts);

        idleFor(1);
        assertEquals(1, hardTimeouts);
        // Dropping batch 1 requested batch 2, which is held at index 3; its ad carries rid 2-1.
        held.get(3).run(); // batch 2's inline.xml
        idle();
        assertEquals(1, ready.size());
        assertEquals("2-1", ready.get(0).metadata.rid);
    }

    @Test
    public void maxSearchTimeGivesUpWhileBatchesRemain() {
        List<Runnable> held = holdRequests();
        start("preroll", 100, 100, 150);
        held.get(0).run();
        idle();
        // At 100 ms the hard timeout moves on to batch 2, whose request is held and never run.
        idleFor(100);
        assertEquals(1, hardTimeouts);
        assertEquals(0, exhausted);

        // At 150 ms the search limit ends the load with exhaustion, although batch 3 has not been
        // requested yet.
        idleFor(50);
        assertEquals(1, exhausted);
        idleFor(1000);
        assertEquals(1, hardTimeouts);
        assertEquals(0, ready.size());
        // Batch 3's request was never made, and no second hard timeout fired.
        assertEquals(4, held.size()); // the bundle, batch 1's two sources and batch 2's one
    }
}
