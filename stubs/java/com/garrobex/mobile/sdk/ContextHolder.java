/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The application context given to OmSdk.init.
 */
public final class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();
    @Nullable
    public Context context;

    @NonNull
    public static ContextHolder getInstance() {
        return INSTANCE;
    }
}
