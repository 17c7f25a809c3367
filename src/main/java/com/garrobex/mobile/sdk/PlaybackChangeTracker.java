/*
 * Returns true when started playback becomes active again after pausing, before the time
 * properties reach the end.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;

public final class PlaybackChangeTracker {
    private boolean hasStarted = false;
    private boolean wasActive = true;

    public final boolean trackPlaybackChange(@Nullable TimeProperties timeProperties, boolean isActive) {
        // No time, or reaching the end, resets to the initial state, so playback must start again
        // first.
        if (timeProperties == null || timeProperties.current == timeProperties.duration) {
            wasActive = true;
            hasStarted = false;
        } else {
            if (isActive)
                hasStarted = true;
        }

        // Example: active gives false, inactive gives false, and active again gives true.
        if (isActive != wasActive && hasStarted) {
            wasActive = isActive;
            return isActive;
        }
        return false;
    }
}
