package com.garrobex.mobile.sdk;

/**
 * The ad click flag of the previous update.
 */
public final class AdClickState {
    public boolean lastClicked;
}
