package com.garrobex.mobile.sdk.player.model.properties;

import androidx.annotation.Nullable;

/**
 * The current playlist item: a video, or a void video that has only an id.
 */
public final class PlaylistItemProperties {

    @Nullable
    public VideoProperties video;
    @Nullable
    public VoidVideoProperties voidVideo;
}
