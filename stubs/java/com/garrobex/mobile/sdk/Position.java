/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

/**
 * Where an ad plays in the content.
 */
public enum Position {
    PREROLL,
    MIDROLL
}
