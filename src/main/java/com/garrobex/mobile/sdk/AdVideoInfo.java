package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * url and notExecutedUrls are marked non-null but are not set here, so whoever creates an instance must
 * fill them.
 */
public final class AdVideoInfo {

    @NonNull
    public String url;
    @Nullable
    public String vendor, parameters;
    @NonNull
    public String[] notExecutedUrls;
}
