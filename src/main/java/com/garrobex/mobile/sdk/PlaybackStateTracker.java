/*
 * Returns true when started playback becomes inactive, that is, a pause before the end.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;

public final class PlaybackStateTracker {
    private boolean hasStarted = false;
    private boolean wasActive = true;

    public final boolean trackPlayback(@Nullable TimeProperties timeProperties, boolean isActive) {
        // No time, or reaching the end, resets the state, so ending is never reported as a pause.
        if (timeProperties == null || timeProperties.current == timeProperties.duration) {
            wasActive = true;
            hasStarted = false;
        } else {
            if (isActive)
                hasStarted = true;
        }

        // Example: active, then inactive returns true; active again returns false.
        if (isActive != wasActive && hasStarted) {
            wasActive = isActive;
            return !isActive;
        }

        return false;
    }
}
