package com.garrobex.mobile.sdk.player.model.properties;

/**
 * Size of the player's view in pixels; 0 by 0 until it is laid out.
 */
public final class ViewportProperties {

    public int width, height;
}
