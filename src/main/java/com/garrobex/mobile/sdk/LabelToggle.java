/*
 * Pairs an optional label with an enabled flag that starts false.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

public final class LabelToggle {
    @Nullable
    public String label;
    public boolean enabled = false;
}
