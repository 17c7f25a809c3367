package com.garrobex.mobile.sdk;

/**
 * Statistics of a player session.
 */
public final class PlayerStats {
}
