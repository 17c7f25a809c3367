package com.garrobex.mobile.sdk.player.model.properties;

/**
 * A playlist item that is not played as a video.
 */
public final class VoidVideoProperties {

    public String uniqueVideoId;
}
