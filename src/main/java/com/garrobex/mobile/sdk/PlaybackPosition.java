package com.garrobex.mobile.sdk;

/**
 * Position in a video, in milliseconds; progress runs from 0 to 1.
 */
public final class PlaybackPosition {

    public long duration, current, remaining;
    public double progress;

    /**
     * Starts at startPercent of the duration: 0 at the beginning.
     */
    public PlaybackPosition(long duration, byte startPercent) {
        setProgress(duration * startPercent / 100, duration);
    }

    public void setProgress(long current, long duration) {
        this.duration = duration;
        this.current = current;
        this.remaining = duration - current;
        this.progress = duration > 0 ? (double) current / duration : 0;
    }

    public void setPosition(long current) {
        setProgress(current, duration);
    }
}
