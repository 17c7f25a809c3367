package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.annotations.PrivateApi;

/**
 * Only vendor is non-null, and it defaults to empty. Every other field may stay unset.
 */
@PrivateApi public final class AdMetadata {
    @Nullable public String url;
    @Nullable public String rid;
    @Nullable public String vastXml;
    @Nullable public String adEngineType;
    @Nullable public String rcid;
    @Nullable public String name;
    @Nullable public String cpm;
    @NonNull public String vendor = "";
}
