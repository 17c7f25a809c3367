package com.garrobex.mobile.sdk.player.model;

import androidx.annotation.NonNull;

/**
 * One ad break of a video: where it plays, in seconds of content, and the URL its ads load from.
 */
public final class AdInfo {

    public final long timePosition;
    @NonNull
    public final String url;

    public AdInfo(long timePosition, @NonNull String url) {
        this.timePosition = timePosition;
        this.url = url;
    }
}
