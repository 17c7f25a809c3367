/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The started sessions that are not finished; there is none before OmSdk.init.
 */
public final class SessionRegistry {

    @Nullable
    private static SessionRegistry instance;
    @NonNull
    public final Collection<AdSessionImpl> sessions = new ArrayList<>();

    static void init() {
        if (instance == null) instance = new SessionRegistry();
    }

    @Nullable
    public static SessionRegistry getInstance() {
        return instance;
    }
}
