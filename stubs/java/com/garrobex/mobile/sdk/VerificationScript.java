/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URL;

/**
 * A verification vendor's script, with the vendor key and parameters the ad gives it.
 */
public final class VerificationScript {

    @Nullable
    public final String vendorKey, parameters;
    @NonNull
    public final URL url;

    public VerificationScript(@Nullable String vendorKey, @NonNull URL url, @Nullable String parameters) {
        this.vendorKey = vendorKey;
        this.url = url;
        this.parameters = parameters;
    }
}
