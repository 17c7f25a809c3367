package com.garrobex.mobile.sdk.player.model.properties;

import androidx.annotation.Nullable;

/**
 * Position in a video or an ad. Times are in milliseconds; progress runs from 0 to 1, and decile
 * and quartile are the tenths and quarters of it already passed.
 */
public final class TimeProperties {

    public long current, duration, remaining;
    public double progress;
    public int decile, quartile;
    /**
     * Where a pending seek goes to, or null.
     */
    @Nullable
    public Long seekPosition;
}
