/*
 * A point in playback given as a percentage, as milliseconds, or as neither when both fields are
 * null.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

public final class Offset {

    @Nullable
    public Integer percent;

    @Nullable
    public Long millis;

    public Offset(@Nullable Integer percent, @Nullable Long millis) {
        this.percent = percent;
        this.millis = millis;
    }
}
