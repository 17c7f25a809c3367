package com.ellalix.kidsfirst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen-time alarm set in TimerActivity: when the time is up, the app is locked (pref "lock";
 * the dashboard then shows LockOneActivity) and the timer is free to be set again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Constants.getPrefs(context).edit().putString("lock", "yes").putString("clear_alarm", "no").apply();
    }
}
