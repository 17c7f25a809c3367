/*
 * Mutable record of one ad load. The constructor fixes the source and a fresh random request id
 * and starts in the loading state; callers fill in the ad, load time, error and attempt count.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public final class AdLoadResult<Ad, Source> {

    @Nullable
    public Ad ad;

    public long loadTimeMillis;

    @NonNull
    public final Source source;

    @NonNull
    public final String requestId;

    @NonNull
    public int state;

    @Nullable
    public Exception error;

    public int attempts;

    public AdLoadResult(@NonNull Source source) {
        this.state = LoadState.LOADING;
        // A new random UUID string is created for each instance to identify this request.
        this.requestId = UUID.randomUUID().toString();
        this.source = source;
    }

    public static final class LoadState {
        public static final int LOADING = 1;
        public static final int LOADED = 2;
        private static final int[] VALUES = {LOADING, LOADED};

        protected LoadState() {
        }
    }
}
