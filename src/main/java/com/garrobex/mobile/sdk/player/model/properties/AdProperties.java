package com.garrobex.mobile.sdk.player.model.properties;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * The current video ad. time is null while no ad plays; adNum counts the ads requested so far.
 * targetUrl is where a click on the ad leads. startTimeout and maxShowTime (ms), isVPAIDAllowed
 * and embedClickThroughUrl are the player's ad settings.
 */
public final class AdProperties {

    @Nullable
    public TimeProperties time;
    @Nullable
    public String url, targetUrl;
    @Nullable
    public ErrorState errorState;
    @Nullable
    public AdTimeout timeoutState;
    public boolean isSkipped, isAdClicked, isPlaying, isVideoStreamPlaying, shouldPlay, isBuffering, isVPAIDAllowed,
            embedClickThroughUrl;
    public long startTimeout, maxShowTime;
    public int adNum;
}
