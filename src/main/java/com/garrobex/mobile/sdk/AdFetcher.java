/*
 * Fetches a VAST document over HTTP on a shared thread pool and parses it. The result goes to a
 * ResponseCallback, either as a VastAd or as an Exception, each with the elapsed milliseconds.
 * fetch returns the started task so the caller can keep or cancel it.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParserException;

public final class AdFetcher {
    /**
     * Every fetch shares this pool. With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor
     * queues extra work instead of adding threads, so at most the ten core threads run.
     */
    @NonNull private static Executor executor = new ThreadPoolExecutor(10, 20, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public interface ResponseCallback {
        void onResponse(@NonNull VastAd vastAd, long loadTime);
        void onError(@NonNull Exception e, long loadTime);
    }

    public static AsyncTask<String, Void, byte[]> fetch(@Nullable final String url, @Nullable final String fallbackUrl, @NonNull final ResponseCallback callback) {
        final AsyncTask<String, Void, byte[]> task = new HttpRequest.HttpTask(new HttpRequest.HttpCallback() {
            // Set when the callback is built, before the task is queued, so each reported loadTime
            // also counts the wait in the pool.
            long startTime = System.currentTimeMillis();
            @Override public final void onResponse(@NonNull final byte[] response) {
                try {
                    final VastAd vastAd = VastParser.parse(new String(response));
                    // A null parse result becomes a VastParseException, so onResponse only ever
                    // receives a non-null ad.
                    if (vastAd == null) {
                        throw new VastParseException();
                    }
                    callback.onResponse(vastAd, System.currentTimeMillis() - startTime);
                } catch (VastParseException | XmlPullParserException | IOException e) {
                    callback.onError(e, System.currentTimeMillis() - startTime);
                }
            }
            @Override public final void onError(@NonNull final Exception e) {
                callback.onError(e, System.currentTimeMillis() - startTime);
            }
        }, fallbackUrl, 500, 500);
        task.executeOnExecutor(executor, url);
        return task;
    }
}
