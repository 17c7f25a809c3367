/*
 * Validates and stores three ordered timeout durations and offers one Runnable per timeout, each
 * forwarding to the matching method of the current listener. The Runnables do nothing while the
 * listener is null.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;

public final class TimeoutTimer {

    @Nullable
    public TimeoutListener listener;

    @NonNull
    public final Handler handler;

    public final long softTimeoutMillis;

    public final long hardTimeoutMillis;

    public final long maxSearchMillis;

    public TimeoutTimer(long softTimeoutMillis, long hardTimeoutMillis, long maxSearchMillis, @NonNull Handler handler) {
        Preconditions.checkArgument(softTimeoutMillis >= 0, "Soft timeout can not be negative");
        Preconditions.checkArgument(hardTimeoutMillis >= 0, "Hard timeout can not be negative");
        Preconditions.checkArgument(maxSearchMillis >= 0, "Max search time can not be negative");
        // Together with the checks above, this enforces 0 <= soft <= hard <= max search: 2000,
        // 5000, 10000 passes, while 5000, 2000, 10000 throws IllegalArgumentException here.
        Preconditions.checkArgument(hardTimeoutMillis >= softTimeoutMillis, "Hard timeout can not be less then soft timeout");
        Preconditions.checkArgument(maxSearchMillis >= hardTimeoutMillis, "Max search time can not be less then hard timeout");

        this.handler = handler;
        this.softTimeoutMillis = softTimeoutMillis;
        this.hardTimeoutMillis = hardTimeoutMillis;
        this.maxSearchMillis = maxSearchMillis;
    }


    @NonNull
    public final Runnable softTimeoutTask = new Runnable() {
        @Override public final void run() {
            // Reading the field once into a local means a listener cleared between the null check
            // and the call cannot be invoked as null; the same pattern is used in the two tasks
            // below.
            TimeoutListener l = listener;
            if (l != null) l.onSoftTimeout();
        }
    };

    @NonNull
    public final Runnable hardTimeoutTask = new Runnable() {
        @Override public final void run() {
            TimeoutListener l = listener;
            if (l != null) l.onHardTimeout();
        }
    };

    @NonNull
    public final Runnable maxSearchTask = new Runnable() {
        @Override public final void run() {
            TimeoutListener l = listener;
            if (l != null) l.onMaxSearchTime();
        }
    };

    /**
     * Receives one call for each task that runs while this listener is set.
     */
    public interface TimeoutListener {
        void onSoftTimeout();

        void onHardTimeout();

        void onMaxSearchTime();
    }
}
