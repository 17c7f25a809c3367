/*
 * Accepts a new value only when it differs from the current one and both dimensions are positive.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ValueChangeTracker {
    @Nullable
    private String currentValue;

    public final boolean updateValue(@NonNull String newValue, int newWidth, int newHeight) {
        if (newValue.equals(currentValue)) return false;

        // A change with a zero size is not stored, so it is reported again later.
        if (newWidth > 0 && newHeight > 0) {
            currentValue = newValue;
            return true;
        }
        return false;
    }
}
