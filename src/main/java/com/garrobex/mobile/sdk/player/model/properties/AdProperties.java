package com.garrobex.mobile.sdk.player.model.properties;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * The current video ad. time is null while no ad plays; adNum counts the ads requested so far.
 */
public final class AdProperties {

    @Nullable
    public TimeProperties time;
    @Nullable
    public String url;
    @Nullable
    public ErrorState errorState;
    @Nullable
    public AdTimeout timeoutState;
    public boolean isSkipped, isAdClicked, isPlaying, isVideoStreamPlaying;
    public int adNum;
}
