/*
 * Immutable key with an optional value; only the key must be non-null.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class KeyValue {

    @NonNull
    public final String key;
    @Nullable
    public final String value;

    public KeyValue(@NonNull String key, @Nullable String value) {
        this.key = key;
        this.value = value;
    }
}
