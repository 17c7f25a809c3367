/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Argument checks throw IllegalArgumentException, session checks IllegalStateException.
 */
public final class Assert {

    public static void checkNotNull(@Nullable Object value, String message) {
        if (value == null) throw new IllegalArgumentException(message);
    }

    public static void checkNotNullOrEmpty(@Nullable String value, String message) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException(message);
    }

    public static void checkSessionState(AdSessionImpl session) {
        if (session.finished) throw new IllegalStateException("AdSession is finished");
    }

    public static void checkSessionActive(AdSessionImpl session) {
        if (!session.isActive()) throw new IllegalStateException("AdSession is not started");
    }
}
