/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

/**
 * Who sends an event: the app (NATIVE) or nobody.
 */
public enum ImpressionOwner {
    NATIVE,
    NONE
}
