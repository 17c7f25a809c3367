package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * A one-shot timer that can be paused. schedule arms it once: while armed (running or paused)
 * further calls are ignored, so it can be called on every update. It is disarmed when it fires or
 * is reset.
 */
public interface PausableTimer {

    void schedule(long delayMs, @NonNull Runnable task);

    /**
     * Stops the countdown and keeps the time left.
     */
    void pause();

    /**
     * Goes on counting down the time left, if armed and paused.
     */
    void resume();

    void reset();
}
