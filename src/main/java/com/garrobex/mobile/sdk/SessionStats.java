package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

/**
 * Views and watch time (milliseconds) added up over the playback sessions since the last reset.
 */
public final class SessionStats {
    public int viewCount, activeCount;
    public long watchTime, lastDuration;
    @Nullable
    public String lastSessionId;
    public boolean sessionCompleted;

    public void reset() {
        viewCount = 0;
        activeCount = 0;
        watchTime = 0;
        lastDuration = 0;
        lastSessionId = null;
        sessionCompleted = false;
    }
}
