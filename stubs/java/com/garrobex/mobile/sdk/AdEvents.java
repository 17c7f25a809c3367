/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * The ad events (impression) of a session.
 */
public final class AdEvents {

    @NonNull
    public final AdSessionImpl session;

    public AdEvents(@NonNull AdSessionImpl session) {
        this.session = session;
    }
}
