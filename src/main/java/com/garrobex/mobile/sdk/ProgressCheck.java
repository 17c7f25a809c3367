package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

/**
 * Says yes once per ad: the first time the ad with this id has played past its start (progress
 * above 0). A null id, or a progress of 0 or less (-1 stands for no time), says no.
 */
public final class ProgressCheck {
    @Nullable
    private String lastAdId;

    public boolean check(@Nullable String adId, double progress) {
        if (adId == null || adId.equals(lastAdId) || progress <= 0) return false;
        lastAdId = adId;
        return true;
    }
}
