/*
 * Immutable progress payload of a required url plus optional label and value strings, all fixed at
 * construction.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ProgressEvent {
    @NonNull
    public final String url;
    @Nullable
    public final String label;
    @Nullable
    public final String value;

    public ProgressEvent(@NonNull String url, @Nullable String label, @Nullable String value) {
        this.url = url;
        this.label = label;
        this.value = value;
    }
}
