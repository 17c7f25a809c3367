package com.garrobex.mobile.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * This class dispatches Tracking Events over tracking framework.
 */
public final class EventSender implements UrlSender {
    /**
     * The same handlers are shared by every dispatch from this sender.
     */
    @NonNull
    private final ResponseHandler<Void> successHandler = new NullResultProvider();
    @NonNull
    private final ErrorHandler<Void> errorHandler = new NoOpListener();

    @NonNull
    private final Dispatcher executor;

    public EventSender(@NonNull Dispatcher executor) {
        this.executor = executor;
    }

    /**
     * Dispatches an event.
     *
     * The base URL and the Macro Parameters are joined with a slash and sent as one request.
     * Nothing is sent if either part is empty.
     *
     * @param baseUrl owner URL
     * @param query Macro Parameters (variable part of a URL)
     */
    @Override
    @UiThread
    public final void send(@NonNull String baseUrl, @NonNull String query) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(baseUrl)) { return; }
        // The parts are joined with one slash: "base" and "k=v" become "base/k=v", so a trailing
        // slash in baseUrl would be doubled.
        executor.dispatch(baseUrl + "/" + query, successHandler, errorHandler);
    }

    /**
     * Dispatches an event as is.
     *
     * The URL is sent unchanged, so it has to be properly formatted.
     * Nothing is sent if it is empty.
     *
     * @param url URI to be dispatched
     */
    @Override
    @UiThread
    public final void send(@NonNull String url) {
        if (TextUtils.isEmpty(url)) { return; }
        executor.dispatch(url, successHandler, errorHandler);
    }
}
