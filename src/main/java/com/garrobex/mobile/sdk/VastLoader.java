/*
 * Loads VAST ads in two stages and reports each step to the inherited listeners. start requests a
 * JSON bundle, builds an AdLoadResult for each ad source in it, and hands the batches to
 * onBatchReady, or nulls on failure. load takes one result, parses its vastXml in place or fetches
 * its url through AdFetcher, then follows nextUrl links and merges each response in. An inline ad,
 * a failure or the attempt limit ends the chain with onAdFetched. begin and startMaxSearchTimer
 * arm a TimeoutTimer whose events go to listeners, and cancel and reset stop started requests.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VastLoader extends AdLoader<VastAd, AdMetadata> {
    @NonNull private final String requestUrl;
    @Nullable private final String fallbackUrl;
    @NonNull private final TimeoutTimer timer;
    /**
     * Holds every task started by start and fetchWrapper; entries leave only through reset, which
     * cancels and clears them all.
     */
    @NonNull private final HashSet<AsyncTask<String, Void, byte[]>> pendingTasks = new HashSet<>();
    boolean vpaidAllowed;

    public VastLoader(@NonNull final String requestUrl,
                      @Nullable final String fallbackUrl,
                      final long softTimeout,
                      final long hardTimeout,
                      final long maxSearchTime,
                      final boolean vpaidAllowed,
                      @NonNull final Handler handler) {
        // timeout is an inherited field, set to the hard timeout.
        this.timeout = hardTimeout;
        this.requestUrl = requestUrl;
        this.fallbackUrl = fallbackUrl;
        this.vpaidAllowed = vpaidAllowed;
        this.timer = new TimeoutTimer(softTimeout, hardTimeout, maxSearchTime, handler);
        // Each timer event is relayed to every registered listener.
        this.timer.listener = new TimeoutTimer.TimeoutListener() {
            @Override public final void onSoftTimeout() {
                for (final AdLoaderCallbacks<VastAd, AdMetadata> callback : listeners) {
                    callback.onSoftTimeout();
                }
            }
            @Override public final void onHardTimeout() {
                for (final AdLoaderCallbacks<VastAd, AdMetadata> callback : listeners) {
                    callback.onHardTimeout();
                }
            }
            @Override public final void onMaxSearchTime() {
                for (final AdLoaderCallbacks<VastAd, AdMetadata> callback : listeners) {
                    callback.onMaxSearchTime();
                }
            }
        };
    }

    private void processResponse(@NonNull final AdLoadResult<VastAd, AdMetadata> adLoadResult,
                                 @Nullable final VastAd vastAd,
                                 long time) {
        // attempts counts the responses handled for this result, and the in-place parse done by
        // load counts as one.
        ++adLoadResult.attempts;
        // The first response becomes the ad and takes the result's source as metadata. Later ones
        // are merged into it, and merge carries that metadata forward.
        if (adLoadResult.ad == null) {
            adLoadResult.ad = vastAd;
            if (vastAd != null) {
                vastAd.metadata = adLoadResult.source;
            }
        } else {
            adLoadResult.ad = adLoadResult.ad.merge(vastAd);
        }
        // Load time adds up over every step of the chain.
        adLoadResult.loadTimeMillis += time;

        // follow wrapper responses, at most three requests in total
        if ((vastAd != null) && (vastAd.nextUrl != null) && (adLoadResult.attempts < 3)) {
            // Trace: a wrapper on attempt 1 or 2 starts another fetch. A wrapper on attempt 3
            // stops the chain, and the result is reported with the merged wrapper, which has no
            // creatives.
            fetchWrapper(adLoadResult, vastAd.nextUrl);
        } else {
            adLoadResult.state = AdLoadResult.LoadState.LOADED;
            for (final AdLoaderCallbacks<VastAd, AdMetadata> callback : listeners) {
                callback.onAdFetched(adLoadResult);
            }
        }
    }

    private void fetchWrapper(@NonNull final AdLoadResult<VastAd, AdMetadata> adLoadResult,
                              @Nullable final String url) {
        final AdFetcher.ResponseCallback callback = new AdFetcher.ResponseCallback() {
            @Override public final void onResponse(@NonNull final VastAd vastAd, final long time) {
                // An ad is accepted when it needs no VPAID or the loader allows VPAID. Otherwise
                // the whole result fails, even after earlier wrappers were merged.
                if (!vastAd.needsVpaid() || vpaidAllowed) {
                    processResponse(adLoadResult, vastAd, time);
                } else {
                    fail(adLoadResult, new Exception("VPAID is not allowed"), time);
                }
            }
            @Override public final void onError(@NonNull final Exception e, final long time) {
                fail(adLoadResult, e, time);
            }
        };
        final AsyncTask<String, Void, byte[]> asyncTask = AdFetcher.fetch(url, fallbackUrl, callback);
        // Kept so reset can cancel it; it stays in the set after it finishes.
        pendingTasks.add(asyncTask);
    }

    @Override
    public final void start() {
        final HashSet<AsyncTask<String, Void, byte[]>> tasks = pendingTasks;
        final String url = requestUrl;
        final String fallback = fallbackUrl;
        final HttpRequest.HttpCallback callback = new HttpRequest.HttpCallback() {
            @Override
            public final void onResponse(@NonNull final byte[] response) {
                final Base64Utils.BundleCallback bundleCallback = new Base64Utils.BundleCallback() {
                    @Override public final void onBundleParsed(@NonNull final List<List<AdLoadResult<VastAd, AdMetadata>>> batches, @Nullable String txid, @Nullable String slot) {
                        for (final AdLoaderCallbacks<VastAd, AdMetadata> listener: listeners) {
                            listener.onBatchReady(batches, txid, slot);
                        }
                    }
                    @Override public final void onBundleError() {
                        for (final AdLoaderCallbacks<VastAd, AdMetadata> listener: listeners) {
                            listener.onBatchReady(null, null, null);
                        }
                    }
                };

                try {
                    final List<List<AdLoadResult<VastAd, AdMetadata>>> batches = new ArrayList<>();
                    // The response must be a JSON object with txid, slot and an aeg array of
                    // arrays of ad objects. A missing or mistyped key throws JSONException and
                    // ends in onBundleError.
                    final JSONObject json = new JSONObject(new String(response));
                    final String txid = json.getString("txid");
                    final String slot = json.getString("slot");
                    final JSONArray aegJSON = json.getJSONArray("aeg");
                    // Each inner array becomes one batch, in order: aeg [[a, b], [c]] gives two
                    // batches holding 2 and 1 results.
                    for (int i = 0, l = aegJSON.length(); i < l; i++) {
                        final List<AdLoadResult<VastAd, AdMetadata>> arr = new ArrayList<>();
                        final JSONArray adsJSON =  aegJSON.getJSONArray(i);
                        for (int j = 0, n = adsJSON.length(); j < n; j++) {
                            JSONObject adJSON = adsJSON.getJSONObject(j);
                            final AdMetadata metadata = new AdMetadata();
                            // Absent fields stay null. Present ones are read with optString,
                            // except vendor, which uses getString and can throw.
                            metadata.url = adJSON.has("url") ? adJSON.optString("url") : null;
                            metadata.vastXml = adJSON.has("vastXml") ? adJSON.optString("vastXml") : null;
                            metadata.adEngineType = adJSON.has("adEngineType") ? adJSON.optString("adEngineType") : null;
                            metadata.rid = adJSON.has("rid") ? adJSON.optString("rid") : null;
                            metadata.rcid = adJSON.has("rcid") ? adJSON.optString("rcid") : null;
                            metadata.vendor = adJSON.has("vendor") ? adJSON.getString("vendor") : null;
                            metadata.name = adJSON.has("name") ? adJSON.optString("name") : null;
                            // cpm arrives as Base64 text and is decoded to a string here.
                            metadata.cpm = adJSON.has("cpm") ? Base64Utils.decodeBase64(adJSON.optString("cpm")) : null;

                            arr.add(new AdLoadResult<>(metadata));
                        }
                        batches.add(arr);
                    }
                    final Base64Utils.AdBundle bundle = new Base64Utils.AdBundle(batches, txid, slot);
                    bundleCallback.onBundleParsed(bundle.batches, bundle.txid, bundle.slot);
                } catch (JSONException e) {
                    // Any JSON error reaches listeners as onBatchReady with three nulls, the same
                    // signal as a failed request.
                    bundleCallback.onBundleError();
                }
            }

            @Override
            public final void onError(@NonNull final Exception e) {
                for (final AdLoaderCallbacks<VastAd, AdMetadata> listener : listeners) {
                    listener.onBatchReady(null, null, null);
                }
            }
        };
        // execute runs this request on AsyncTask's default executor, not AdFetcher's pool, with
        // the fallback URL handed to the task.
        tasks.add((new HttpRequest.HttpTask(callback, fallback)).execute(url));
    }

    @Override
    public final void load(@NonNull final AdLoadResult<VastAd, AdMetadata> adLoadResult) {
        // Listeners hear of the request before any parse or fetch begins.
        for (final AdLoaderCallbacks<VastAd, AdMetadata> callback : listeners) {
            callback.onAdRequested(adLoadResult);
        }
        // With no text in source.vastXml, the ad is fetched from source.url. Otherwise vastXml is
        // parsed in place, with no request.
        if (TextUtils.isEmpty(adLoadResult.source.vastXml)) {
            fetchWrapper(adLoadResult, adLoadResult.source.url);
            return;
        }
        final long time = System.currentTimeMillis();
        // Any exception here goes to fail: a parse error, a VPAID ad the loader refuses, or a null
        // parse result reaching needsVpaid.
        try {
            final VastAd vastAd = VastParser.parse(adLoadResult.source.vastXml);
            if (!vastAd.needsVpaid() || vpaidAllowed) {
                processResponse(adLoadResult, vastAd, System.currentTimeMillis() - time);
            } else {
                throw new Exception("VPAID is not allowed");
            }
        } catch (Exception e) {
            fail(adLoadResult, e, System.currentTimeMillis() - time);
        }
    }

    @Override
    public final void startMaxSearchTimer() {
        // Posts the max-search task once after maxSearchMillis; cancel is what removes it.
        timer.handler.postDelayed(timer.maxSearchTask, timer.maxSearchMillis);
    }

    @Override
    public final void begin() {
        // Earlier posts are removed first, so calling begin again restarts both timeouts instead
        // of adding a second pair.
        timer.handler.removeCallbacks(timer.softTimeoutTask);
        timer.handler.removeCallbacks(timer.hardTimeoutTask);
        timer.handler.postDelayed(timer.softTimeoutTask, timer.softTimeoutMillis);
        timer.handler.postDelayed(timer.hardTimeoutTask, timer.hardTimeoutMillis);
    }

    @Override
    public final void cancel() {
        // Requests stop first, then all three timer posts are cleared, so no timeout fires after
        // cancel.
        reset();
        timer.handler.removeCallbacks(timer.softTimeoutTask);
        timer.handler.removeCallbacks(timer.hardTimeoutTask);
        timer.handler.removeCallbacks(timer.maxSearchTask);
    }

    @Override
    public final void reset() {
        for (final AsyncTask<String, Void, byte[]> task : pendingTasks) {
            task.cancel(true);
        }
        pendingTasks.clear();
    }

    final void fail(@NonNull AdLoadResult<VastAd, AdMetadata> adLoadResult,
                    @NonNull Exception exception,
                    long loadTimeMillis) {
        // A failure is still LOADED, with ad null and error set. loadTimeMillis takes only the
        // given time, replacing the sum from earlier wrapper steps.
        adLoadResult.ad = null;
        adLoadResult.error = exception;
        adLoadResult.loadTimeMillis = loadTimeMillis;
        adLoadResult.state = AdLoadResult.LoadState.LOADED;
        for (final AdLoaderCallbacks<VastAd, AdMetadata> callback : listeners) {
            callback.onAdFetched(adLoadResult);
        }
    }
}
