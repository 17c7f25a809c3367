package com.garrobex.mobile.sdk.player.advertisement.vpaid;

/**
 * Why a VPAID ad failed.
 */
public enum ErrorState {
    AdNotSupported,
    InternalAdError
}
