package com.garrobex.mobile.sdk;

import android.os.AsyncTask;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends tracking requests off the main thread, each as its own AsyncTask: a pixel URL as a GET, or
 * a value, serialized on the background thread, as the body of a POST to the event URL with the
 * session id as "sid". The text of the answer goes to the ResponseHandler. A failure (no answer, a
 * status of 400 or more, or an exception of the serializer or of the ResponseHandler) goes to the
 * ErrorHandler as an Event, on the main thread.
 */
public final class Dispatcher {
    @NonNull
    private final String eventUrl;

    public Dispatcher(@NonNull String eventUrl) {
        this.eventUrl = eventUrl;
    }

    @AnyThread
    public void dispatch(@NonNull String url, @NonNull ResponseHandler<?> responseHandler, @NonNull ErrorHandler<?> errorHandler) {
        new Request<>(url, null, null, responseHandler, errorHandler).execute();
    }

    @AnyThread
    public <T> void dispatch(@NonNull String sessionId, @NonNull T value, @NonNull Serializer<T> serializer,
                             @NonNull ResponseHandler<?> responseHandler, @NonNull ErrorHandler<?> errorHandler) {
        String url;
        try {
            url = eventUrl + (eventUrl.contains("?") ? "&" : "?") + "sid=" + URLEncoder.encode(sessionId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        new Request<>(url, value, serializer, responseHandler, errorHandler).execute();
    }

    private static final class Request<T> extends AsyncTask<Void, Void, Exception> {
        @NonNull private final String url;
        @Nullable private final T value;
        @Nullable private final Serializer<T> serializer;
        @NonNull private final ResponseHandler<?> responseHandler;
        @NonNull private final ErrorHandler<?> errorHandler;

        Request(@NonNull String url, @Nullable T value, @Nullable Serializer<T> serializer,
                @NonNull ResponseHandler<?> responseHandler, @NonNull ErrorHandler<?> errorHandler) {
            this.url = url;
            this.value = value;
            this.serializer = serializer;
            this.responseHandler = responseHandler;
            this.errorHandler = errorHandler;
        }

        @Override
        protected Exception doInBackground(Void... ignored) {
            try {
                byte[] body = serializer == null ? null : serializer.serialize(value).getBytes(StandardCharsets.UTF_8);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setFixedLengthStreamingMode(body.length);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    // A status of 400 or more makes getInputStream throw.
                    try (InputStream in = connection.getInputStream()) {
                        responseHandler.resolve(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8));
                    }
                } finally {
                    connection.disconnect();
                }
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(@Nullable Exception error) {
            if (error != null) {
                errorHandler.onEvent(new Event(url, error));
            }
        }
    }
}
