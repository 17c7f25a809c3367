package com.garrobex.mobile.sdk;

/**
 * Adds up running time in milliseconds. start opens a period and update closes it, so only the
 * time between a start and the next update counts.
 */
public final class Stopwatch {

    public long elapsed;
    private boolean running;
    private long startedAt;

    public void start(long nowMs) {
        running = true;
        startedAt = nowMs;
    }

    public void update(long nowMs) {
        if (running) {
            elapsed += nowMs - startedAt;
            running = false;
        }
    }

    public void reset() {
        elapsed = 0;
        running = false;
    }
}
