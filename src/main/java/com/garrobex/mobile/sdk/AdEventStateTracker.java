package com.garrobex.mobile.sdk;

/**
 * State of the ad events; it holds nothing yet.
 */
public final class AdEventStateTracker {
}
