/*
 * Keeps PausableTimer's armed, running and paused states on an Android Handler. resume posts the
 * shared fire Runnable after the time left, pause removes it and subtracts the time that ran, and
 * reset removes it and disarms.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A PausableTimer that runs its task on the handler's thread.
 */
public final class HandlerTimer implements PausableTimer {
    @NonNull
    private final Handler handler;
    @Nullable
    private Runnable task;
    /**
     * Both are read from SystemClock.uptimeMillis, the clock Handler.postDelayed counts in.
     */
    private long remainingMs, startedAtMs;
    private boolean running;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            // The task is taken and the timer disarmed before the task runs, so the task may
            // schedule again.
            Runnable armed = task;
            reset();
            if (armed != null) armed.run();
        }
    };

    public HandlerTimer(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public void schedule(long delayMs, @NonNull Runnable task) {
        if (this.task != null) return;
        this.task = task;
        remainingMs = delayMs;
        resume();
    }

    @Override
    public void pause() {
        if (!running) return;
        handler.removeCallbacks(fire);
        // Example: 1000 ms left and a pause 400 ms after resume leaves 600 ms.
        remainingMs -= SystemClock.uptimeMillis() - startedAtMs;
        running = false;
    }

    @Override
    public void resume() {
        if (task == null || running) return;
        startedAtMs = SystemClock.uptimeMillis();
        // A late pause can leave the time left below zero; it then posts with no delay.
        handler.postDelayed(fire, Math.max(0, remainingMs));
        running = true;
    }

    @Override
    public void reset() {
        handler.removeCallbacks(fire);
        task = null;
        running = false;
    }
}
