/*
 * Sends ad tracking data through a Dispatcher under one session id. Each track method wraps its
 * arguments in a payload object, pairs it with the matching serializer and goes through send,
 * which passes value, serializer and this tracker's shared response and error handlers to the
 * dispatcher.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@AnyThread
public final class AdTracker {

    @NonNull
    public final Dispatcher dispatcher;

    @NonNull
    public final NullResultProvider responseHandler = new NullResultProvider();

    @NonNull
    public final NoOpListener errorHandler = new NoOpListener();

    @NonNull
    public final String adUnitId;

    @NonNull
    private final String sessionId;

    public AdTracker(@NonNull Dispatcher dispatcher, @NonNull String sessionId) {
        // Delegates with an empty ad unit id.
        this(dispatcher, "", sessionId);
    }

    public AdTracker(@NonNull Dispatcher dispatcher, @NonNull String adUnitId, @NonNull String sessionId) {
        this.dispatcher = dispatcher;
        this.adUnitId   = adUnitId;
        this.sessionId  = sessionId;
    }

    public final void track(TrackingPayload payload) {
        send(payload, new TrackingPayloadSerializer());
    }

    public final <T> void send(@NonNull T value, @NonNull Serializer<T> serializer) {
        dispatcher.dispatch(sessionId, value, serializer, responseHandler, errorHandler);
    }

    public final void trackStart(@Nullable String type, @Nullable String adName) {
        send(new EventRequest(adUnitId, type, adName), new EventRequestSerializer());
    }


    public final void trackUrl(@Nullable String url, @NonNull String type) {
        // Arguments map by position: the ad unit id becomes ClickEvent.url, url becomes trackingId
        // and type becomes payload.
        send(new ClickEvent(adUnitId, url, type), new ClickEventSerializer());
    }
}
