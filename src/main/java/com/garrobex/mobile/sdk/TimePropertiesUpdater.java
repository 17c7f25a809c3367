/*
 * Copies a playback position into TimeProperties and derives seek, decile and quartile values from
 * it.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;

public final class TimePropertiesUpdater {

    public static void update(@NonNull TimeProperties properties, @NonNull PlaybackPosition position, @Nullable Double seekFraction) {
        // A null fraction clears seekPosition; otherwise duration times fraction is rounded, e.g.
        // 120 × 0.25 = 30.
        properties.seekPosition = seekFraction == null ? null : Math.round(position.duration * seekFraction);
        properties.duration     = position.duration;
        properties.current      = position.current;
        properties.remaining    = position.remaining;
        properties.progress     = position.progress;
        properties.decile       = (int) (position.progress * 10);
        // Progress is cut to a whole percent before dividing, so 0.37 gives decile 3 and quartile
        // 1 (37 / 25), and 1.0 gives 10 and 4.
        properties.quartile     = ((int) (position.progress * 100)) / 25;
    }
}
