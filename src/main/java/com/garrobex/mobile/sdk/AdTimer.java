/*
 * Decides once per ad when to send a view-time report, using a Stopwatch that is updated on each
 * call.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.AdTimeout;

public final class AdTimer {
    @NonNull
    public Stopwatch timer = new Stopwatch();

    private boolean triggered = false;

    public final boolean shouldSendViewTime(long realtimeMs, Double progress, boolean isPlaying, boolean sessionCompleted, AdTimeout timeoutState, boolean skipped) {
        // A null progress means there is no ad, so the trigger and stopwatch reset and the next ad
        // can report.
        if (progress == null) {
            if (triggered) {
                triggered = false;
                timer.reset();
            }
            return false;
        }

        timer.update(realtimeMs);

        boolean result = false;
        // Fires once, after some elapsed time, when the session completed, progress hit 1, the max
        // show time ran out or the ad was skipped.
        if (!triggered && timer.elapsed > 0 && (sessionCompleted || progress == 1 || timeoutState == AdTimeout.MAX_SHOW_TIME_TIMEOUT || skipped)) {
            result = true;
            triggered = true;
        }

        // timer.start is called only on playing updates.
        if (isPlaying)
            timer.start(realtimeMs);

        return result;
    }
}
