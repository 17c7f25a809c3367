package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * The ad error of the previous update.
 */
public final class ErrorStateTracker {
    @Nullable
    public ErrorState lastError;
}
