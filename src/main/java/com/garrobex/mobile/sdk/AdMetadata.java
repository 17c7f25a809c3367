package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.annotations.PrivateApi;

/**
 * Only adType is non-null, and it defaults to empty. Every other field may stay unset.
 */
@PrivateApi public final class AdMetadata {
    @Nullable public String adId;
    @Nullable public String adSystem;
    @Nullable public String adTitle;
    @Nullable public String adUrl;
    @Nullable public String adCreative;
    @Nullable public String adPosition;
    @Nullable public String adFormat;
    @NonNull public String adType = "";
}
