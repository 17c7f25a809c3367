package com.garrobex.mobile.sdk;

/**
 * The ad killed state (max show time timeout) of the previous update.
 */
public final class AdEventStateTracker {
    public boolean lastKilled;
}
