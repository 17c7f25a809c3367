/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Activated and initialized with the application context before any session is made.
 */
public final class OmSdk {

    private static boolean activated;

    public static void activate() {
        activated = true;
    }

    public static void init(@NonNull Context context) {
        ContextHolder.getInstance().context = context;
        SessionRegistry.init();
    }

    public static boolean isActivated() {
        return activated;
    }
}
