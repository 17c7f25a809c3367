package com.garrobex.mobile.sdk;

/**
 * The branded content click flag of the previous update.
 */
public final class ClickGate {
    public boolean clicked;
}
