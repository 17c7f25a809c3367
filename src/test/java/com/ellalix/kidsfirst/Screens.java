package com.ellalix.kidsfirst;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * For tests of the screens: hosts a tab fragment as the dashboard does (a fragment transaction
 * into a container), taps and long-presses views, finds grid rows, tells what the player plays, and
 * checks that a screen's screen-time countdown ends with it.
 */
public final class Screens {

    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        return activity;
    }

    /**
     * Taps a view and runs the main looper for a second: the 800 ms tile animations end, and
     * ButterKnife's click debouncing (static) lets the next tap through.
     */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** A finger held on the view for a second, then lifted, as the touch events of a long press. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The row at position, after the grid has been measured and laid out. */
    public static View row(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The URI of the video the player screen plays. */
    public static String playing(Activity player) {
        return ((StyledPlayerView) player.findViewById(R.id.player_view)).getPlayer()
                .getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Screen time as TimerActivity sets it, an hour from now; screens count it down as they resume. */
    public static void screenTimeLeft(Context context) {
        Constants.getPrefs(context).edit().putString("clear_alarm", "yes").putString("trigger_time", "3600000")
                .putString("saved_time", String.valueOf(System.currentTimeMillis())).apply();
    }

    /**
     * Resumes the screen twice, each resume starting a countdown, then closes it: its countdown text
     * stays as it is, as no countdown goes on ticking.
     */
    public static void assertCountdownsStopWith(ActivityController<?> screen, TextView countdown) {
        screen.pause().resume().pause().resume().pause().stop().destroy();
        String shown = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, countdown.getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
