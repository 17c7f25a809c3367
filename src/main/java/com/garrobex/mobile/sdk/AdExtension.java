package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One verification resource of a VAST response: the script to load, its vendor and parameters,
 * and the URLs to call when the script is not run.
 */
public final class AdExtension {
    @NonNull public final String url;
    @Nullable public final String vendor;
    @Nullable public final String parameters;
    @NonNull public final String[] trackingUrl;

    public AdExtension(@NonNull final String url,
                       @Nullable final String vendor,
                       @Nullable final String parameters,
                       @NonNull final String[] trackingUrl) {
        this.url = url;
        this.vendor = vendor;
        this.parameters = parameters;
        this.trackingUrl = trackingUrl;
    }
}
