/*
 * Immutable pairing of a required name with a boolean enabled state.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class FlagValue {
    @NonNull
    public final String name;
    public final boolean enabled;

    public FlagValue(@NonNull String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
