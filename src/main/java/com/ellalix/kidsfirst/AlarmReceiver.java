package com.ellalix.kidsfirst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen-time alarm set in TimerActivity: when the time is up, the app is locked (pref "lock")
 * and the timer is free to be set again. A screen in use is covered by LockOneActivity at once;
 * otherwise the dashboard shows it when the app comes back.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Constants.getPrefs(context).edit().putString("lock", "yes").putString("clear_alarm", "no").apply();
        // A receiver context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed.
        if (Constants.getPrefs(context).getString(Constants.APP_STATUS, "").equalsIgnoreCase("foreground")) {
            context.startActivity(new Intent(context, LockOneActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
