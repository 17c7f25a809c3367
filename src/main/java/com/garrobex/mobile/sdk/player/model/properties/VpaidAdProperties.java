package com.garrobex.mobile.sdk.player.model.properties;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.advertisement.vpaid.ErrorState;

/**
 * The current VPAID ad: the URL of its script, null while there is none.
 */
public final class VpaidAdProperties {

    @Nullable
    public String url;
    @Nullable
    public ErrorState errorState;
    public boolean isFinished, shouldPlay, isPlaying;
}
