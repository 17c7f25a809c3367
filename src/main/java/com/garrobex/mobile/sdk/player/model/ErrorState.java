package com.garrobex.mobile.sdk.player.model;

/**
 * An error of the player or of its ad; the name is what the tracking pixels report.
 */
public enum ErrorState {
    CONNECTION_ERROR
}
