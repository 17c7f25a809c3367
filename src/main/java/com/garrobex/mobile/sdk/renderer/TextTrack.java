package com.garrobex.mobile.sdk.renderer;

import androidx.annotation.NonNull;

/**
 * A text (closed caption) track of the video, known by its id. isFailed marks a track that could
 * not be shown; it plays no part in equality, so a track keeps being the same track when it fails.
 */
public final class TextTrack {

    @NonNull
    public final String id;
    public final boolean isFailed;

    public TextTrack(@NonNull String id, boolean isFailed) {
        this.id = id;
        this.isFailed = isFailed;
    }

    @NonNull
    public TextTrack withFailed(boolean failed) {
        return new TextTrack(id, failed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextTrack && ((TextTrack) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
