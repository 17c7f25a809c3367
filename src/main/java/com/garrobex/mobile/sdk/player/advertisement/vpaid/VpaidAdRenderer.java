package com.garrobex.mobile.sdk.player.advertisement.vpaid;

import androidx.annotation.Nullable;

/**
 * Shows a VPAID ad: the player hands it a ViewModel on every update, and the ad's events come
 * back through the model's Callbacks.
 */
public interface VpaidAdRenderer {

    /**
     * A null url means no VPAID ad: the renderer lets go of the last one.
     */
    void render(ViewModel model);

    void dispose();

    final class ViewModel {
        /**
         * url: the ad's VPAID script; documentUrl: the page that runs it. rate is the playback
         * rate: 1 while the ad is shown, 0 while it waits.
         */
        @Nullable
        public String url, adParameters, documentUrl;
        public double rate;
        public boolean isMuted, isSessionCompleted;
        @Nullable
        public Callbacks callbacks;

        /**
         * The VPAID events of the ad (IAB VPAID 2.0); times and durations in seconds, volume from
         * 0 to 1.
         */
        public interface Callbacks {
            void onAdCurrentTimeChanged(double currentTime);

            void onAdClickThru(String url, boolean playerHandles);

            void onAdDurationChange(double duration);

            void onAdVolumeChange(double volume);

            void onUniqueEventError(String errorName);

            void onAdError();

            void onAdImpression();

            void onAdLoaded();

            void onAdNotSupported();

            void onAdPaused();

            void onAdResumed();

            void onAdStarted();

            void onAdStopped();

            void onAdVideoComplete();

            void onAdVideoFirstQuartile();

            void onAdVideoMidpoint();

            void onAdScriptLoaded();

            void onAdUserAcceptInvitation();

            void onAdUserClose();

            void onAdUserMinimize();

            void onAdVideoStart();

            void onAdVideoThirdQuartile();

            void onAdSkipped();
        }
    }
}
