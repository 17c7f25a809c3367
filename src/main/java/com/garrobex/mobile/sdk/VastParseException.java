package com.garrobex.mobile.sdk;

/**
 * Thrown when a VAST document parses but holds no ad: no media file and no wrapper URL.
 */
public final class VastParseException extends Exception {
}
