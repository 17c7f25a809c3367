package com.garrobex.mobile.sdk;

/**
 * Whether the current ad has already reached half its length.
 */
public final class HalfProgressTracker {
    public boolean wasHalf;
}
