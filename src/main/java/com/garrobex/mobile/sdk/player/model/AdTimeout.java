package com.garrobex.mobile.sdk.player.model;

/**
 * Why an ad was stopped by time: it did not start in time, or it showed for its maximum time.
 */
public enum AdTimeout {
    START_TIMEOUT,
    MAX_SHOW_TIME_TIMEOUT
}
