/*
 * Fetches the bytes at a URL off the main thread and reports them, or an exception, to an
 * HttpCallback on the main thread. HttpTask.execute takes the URL as its first argument.
 * doInBackground tries that URL, then the fallback URL if one is set, and stores each failure in
 * error. A null result marks failure, so onPostExecute picks onResponse or onError from the result
 * alone.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET of one URL, run as an AsyncTask. When the URL fails, the fallback URL is tried once.
 */
public final class HttpRequest {

    /**
     * Called on the main thread, once, unless the task is cancelled.
     */
    public interface HttpCallback {
        void onResponse(@NonNull byte[] response);
        void onError(@NonNull Exception e);
    }

    public static class HttpTask extends AsyncTask<String, Void, byte[]> {
        @NonNull private final HttpCallback callback;
        @Nullable private final String fallbackUrl;
        private final int connectTimeoutMillis;
        private final int readTimeoutMillis;
        /**
         * Set in doInBackground and read in onPostExecute, after the background work is done.
         */
        @Nullable private Exception error;

        /**
         * Without timeouts, the connection's defaults apply.
         */
        public HttpTask(@NonNull final HttpCallback callback, @Nullable final String fallbackUrl) {
            this(callback, fallbackUrl, 0, 0);
        }

        public HttpTask(@NonNull final HttpCallback callback, @Nullable final String fallbackUrl,
                        final int connectTimeoutMillis, final int readTimeoutMillis) {
            this.callback = callback;
            this.fallbackUrl = fallbackUrl;
            this.connectTimeoutMillis = connectTimeoutMillis;
            this.readTimeoutMillis = readTimeoutMillis;
        }

        @Override
        protected byte[] doInBackground(final String... urls) {
            try {
                // Only urls[0] is read. If execute gets no URL, the index throws here, and that
                // counts as a failure before the fallback is tried.
                return get(urls[0]);
            } catch (Exception e) {
                error = e;
            }
            if (fallbackUrl != null) {
                try {
                    return get(fallbackUrl);
                } catch (Exception e) {
                    // A failed fallback replaces the first error, so the callback sees the
                    // exception of the last URL tried.
                    error = e;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable final byte[] response) {
            if (response != null) {
                callback.onResponse(response);
            } else {
                // get never returns null, so a null response means a failure was stored in error.
                callback.onError(error);
            }
        }

        // A status of 400 or more makes getInputStream throw, so it ends as an error.
        @NonNull
        private byte[] get(final String url) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            try (InputStream in = connection.getInputStream()) {
                return ByteStreams.toByteArray(in);
            } finally {
                // Runs whether or not reading threw, after try-with-resources has closed the
                // stream.
                connection.disconnect();
            }
        }
    }
}
