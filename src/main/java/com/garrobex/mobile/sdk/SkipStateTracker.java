package com.garrobex.mobile.sdk;

/**
 * The ad skipped flag of the previous update.
 */
public final class SkipStateTracker {
    public boolean lastSkipped;
}
