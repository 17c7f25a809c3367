/*
 * Reacts to the offline alarm set in DownloadedDataAdapter by resetting the saved offline start
 * time and trigger length to "0" and recording in DOWNLOAD_ALARM_FIRED whether the alarm went off.
 * The APP_STATUS preference picks the path: "foreground" marks it fired and opens
 * NoInternetActivity at once, "background" only marks it so DownloadedDataActivity can warn on its
 * next resume, and any other value clears the flag.
 */
package com.ellalix.kidsfirst.Download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.NoInternetActivity;

public class DownloadTimerReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        String appStatus = Constants.getPrefs(context).getString(Constants.APP_STATUS, "");
        SharedPreferences.Editor editor = Constants.getPrefs(context).edit();
        editor.putString(Constants.CURRENT_SAVED_TIME, "0");
        editor.putString(Constants.ALARM_TRIGGER_TIME,  "0");
        editor.apply();

        if (appStatus.equalsIgnoreCase("foreground")) {
            Constants.getPrefs(context).edit().putString(Constants.DOWNLOAD_ALARM_FIRED,"true").apply();
            Intent newIntent = new Intent(context, NoInternetActivity.class);
            // A receiver's context is not an activity, so starting an activity from here needs
            // FLAG_ACTIVITY_NEW_TASK.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        }else {
            SharedPreferences.Editor editor1 = Constants.getPrefs(context).edit();
            if (appStatus.equalsIgnoreCase("background")){
                editor1.putString(Constants.DOWNLOAD_ALARM_FIRED,"true");
            }else {
                editor1.putString(Constants.DOWNLOAD_ALARM_FIRED,"");
            }
            editor1.apply();
        }
    }
}
