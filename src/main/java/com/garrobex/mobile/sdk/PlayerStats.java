package com.garrobex.mobile.sdk;

/**
 * Statistics of a player session: the autoplay setting last seen, and when.
 */
public final class PlayerStats {

    public boolean autoplay;
    public long updatedAtMs;

    public void update(boolean autoplay, long nowMs) {
        this.autoplay = autoplay;
        this.updatedAtMs = nowMs;
    }
}
