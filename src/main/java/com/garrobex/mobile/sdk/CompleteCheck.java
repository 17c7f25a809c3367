package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

/**
 * Says yes once per ad: the first time the ad with this id has played to its end (progress 1). A
 * null id says no.
 */
public final class CompleteCheck {
    @Nullable
    private String lastAdId;

    public boolean check(@Nullable String adId, double progress) {
        if (adId == null || adId.equals(lastAdId) || progress < 1) return false;
        lastAdId = adId;
        return true;
    }
}
