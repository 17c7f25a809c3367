package com.garrobex.mobile.sdk.player.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One ad break of a video: where it plays, in seconds of content, and the URL its ads load from.
 * Two breaks at the same place from the same URL are equal.
 */
public final class AdInfo {

    public final long timePosition;
    @NonNull
    public final String url;
    /**
     * The ad unit the break belongs to, as the measurement events name it.
     */
    @Nullable
    public String adUnitId;

    public AdInfo(long timePosition, @NonNull String url) {
        this.timePosition = timePosition;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdInfo && ((AdInfo) o).timePosition == timePosition && ((AdInfo) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(timePosition) + url.hashCode();
    }
}
