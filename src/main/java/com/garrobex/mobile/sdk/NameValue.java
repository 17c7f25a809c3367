/*
 * Immutable name with an optional value, both set once in the constructor; only the name must be
 * non-null.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NameValue {
    @NonNull
    public final String name;
    @Nullable
    public final String value;

    public NameValue(@NonNull String name, @Nullable String value) {
        this.name = name;
        this.value = value;
    }
}
