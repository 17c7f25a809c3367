package com.garrobex.mobile.sdk;

/**
 * The ad number of the previous update.
 */
public final class AdNumTracker {
    public int lastAdNum;
}
