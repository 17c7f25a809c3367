/*
 * Checks the screen-time countdown in Constants, using prefs written the way a timer screen writes
 * them, and the two time formatters. Remaining time is checked against ranges, because the clock
 * moves between setting a timer and reading it.
 */
package com.ellalix.kidsfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen-time countdown and the time texts the screens show. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores a timer the way TimerActivity does. */
    private void setTimer(String clearAlarm, long savedTime, long delay) {
        // All three values are stored as strings; trigger_time is the timer's length in ms,
        // counted from saved_time.
        Constants.getPrefs(context).edit()
                .putString("clear_alarm", clearAlarm)
                .putString("saved_time", String.valueOf(savedTime))
                .putString("trigger_time", String.valueOf(delay))
                .apply();
    }

    @Test
    public void remainingScreenTimeCountsDownOnlyWhileATimerRuns() {
        assertEquals(0, Constants.remainingScreenTime(context));

        long now = System.currentTimeMillis();
        setTimer("yes", now, 3_600_000);
        long left = Constants.remainingScreenTime(context);
        assertTrue(left > 3_590_000 && left <= 3_600_000);

        // Set two hours ago with a one-hour length, so about minus one hour remains: the result
        // goes negative instead of stopping at 0.
        setTimer("yes", now - 7_200_000, 3_600_000);
        assertTrue(Constants.remainingScreenTime(context) <= -3_590_000);

        // A clear_alarm other than yes counts as no timer, giving 0 even when times are stored.
        setTimer("no", now, 3_600_000);
        assertEquals(0, Constants.remainingScreenTime(context));
    }

    @Test
    public void timesAreFormattedForDisplay() {
        // 5,025,999 ms is 1 h 23 min 45.999 s; the fraction is dropped, not rounded.
        assertEquals("01:23:45", Constants.combinationFormatter(5_025_999));
        assertEquals("00:00:59", Constants.combinationFormatter(59_999));
        assertEquals("23:59:00", Constants.combinationFormatter(86_340_000));
        // The input is seconds given as a string. For example, 125 gives 2:05: minutes are not
        // padded, seconds are.
        assertEquals("0:05", Constants.formatTime("5"));
        assertEquals("2:05", Constants.formatTime("125"));
        assertEquals("10:00", Constants.formatTime("600"));
    }
}
