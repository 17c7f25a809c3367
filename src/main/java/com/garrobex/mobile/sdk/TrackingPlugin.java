/*
 * Builds the tracking observers for one provider response. Each provideObservers call creates a
 * new EventSender over the shared dispatcher and one TrackingEventReporter bound to that
 * response's tracking context. This single reporter is handed to all nine observers as their
 * listener. The dispatcher and volume provider given to the constructor are reused across calls.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.Plugin;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;

public final class TrackingPlugin implements Plugin {
    @NonNull
    private final Dispatcher executor;
    @NonNull
    private final AudioVolumeProvider audioVolumeProvider;

    public TrackingPlugin(@NonNull Dispatcher executor, @NonNull AudioVolumeProvider audioVolumeProvider) {
        this.executor = executor;
        this.audioVolumeProvider = audioVolumeProvider;
    }

    @Override
    @NonNull
    public final PlayerStateObserver[] provideObservers(@NonNull VideoProviderResponse providerResponse) {
        EventSender eventSender = new EventSender(executor);
        // The reporter is passed as each observer's listener, so it has to implement every
        // listener interface used below.
        TrackingEventReporter eventReporter = new TrackingEventReporter(eventSender, providerResponse.trackingContext, new AdTimer(), new JsonParserFactory(), audioVolumeProvider);

        return new PlayerStateObserver[] {
            new QuartileObserver(eventReporter),

            new ProgressMilestoneObserver(eventReporter),

            new ViewportObserver(eventReporter),

            new SessionEndObserver(eventReporter),

            new VideoStartObserver(eventReporter),

            new ViewportReadyObserver(eventReporter),

            new WatchTimeObserver(eventReporter),

            new PlaybackTimeObserver(eventReporter),

            new VideoImpressionObserver(eventReporter)
        };
    }
}
