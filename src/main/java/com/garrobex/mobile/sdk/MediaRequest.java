/*
 * Tracks one media fetch: its fixed url, attached metadata, a request status, any exception raised
 * and a start time.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MediaRequest {

    @NonNull
    public final String url;

    @NonNull
    public AdTrackingMetadata metadata = new AdTrackingMetadata();

    /**
     * Begins as PENDING (1); the IntDef limits assignments to PENDING or DONE (2) for lint checks.
     */
    @NonNull
    @RequestState
    public int status = RequestState.PENDING;

    @Nullable
    public Exception exception;

    public long startTime;

    public MediaRequest(@NonNull String url) {
        this.url = url;
    }

    @IntDef({RequestState.PENDING, RequestState.DONE})
    public @interface RequestState {
        int PENDING = 1, DONE = 2;
    }
}
