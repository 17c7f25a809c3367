package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Says yes once per ad: the first time an MP4 ad with this id is seen. A VPAID ad reports its own
 * impression through its events, so it never passes here; nor does a null id.
 */
public final class ImpressionCheck {
    @Nullable
    private String lastAdId;

    public boolean check(@Nullable String adId, @Nullable Properties.AdMediaType mediaType) {
        if (adId == null || adId.equals(lastAdId) || mediaType != Properties.AdMediaType.Mp4) return false;
        lastAdId = adId;
        return true;
    }
}
