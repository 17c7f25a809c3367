package com.garrobex.mobile.sdk;

/**
 * Position in a video, in milliseconds; progress runs from 0 to 1.
 */
public final class PlaybackPosition {

    public long duration, current, remaining;
    public double progress;
}
