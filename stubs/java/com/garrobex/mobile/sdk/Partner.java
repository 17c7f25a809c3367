/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * The integrating partner's name and version.
 */
public final class Partner {

    @NonNull
    public final String name, version;

    public Partner(@NonNull String name, @NonNull String version) {
        this.name = name;
        this.version = version;
    }
}
