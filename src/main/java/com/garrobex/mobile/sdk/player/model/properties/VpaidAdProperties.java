package com.garrobex.mobile.sdk.player.model.properties;

/**
 * The current VPAID ad.
 */
public final class VpaidAdProperties {

    public boolean isPlaying;
}
