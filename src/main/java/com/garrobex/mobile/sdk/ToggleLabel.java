/*
 * Holds an enabled flag that starts false and an optional label.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

public final class ToggleLabel {
    public boolean enabled = false;
    @Nullable
    public String label;
}
