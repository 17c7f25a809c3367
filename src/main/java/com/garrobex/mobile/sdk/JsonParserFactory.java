package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * Gives the "ts" value of the tracking pixels: the time of sending, in milliseconds since the epoch.
 */
public final class JsonParserFactory {

    @NonNull
    public String get() {
        return String.valueOf(System.currentTimeMillis());
    }
}
