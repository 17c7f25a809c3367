package com.ellalix.kidsfirst;

import com.ellalix.kidsfirst.Download.DownloadedData.LockScreen;

/**
 * The lock shown when the screen time has run out (pref "lock" is "yes"): the number challenge of
 * LockScreen. Answered right, it lifts the lock and lets a new timer be set; Back does not close it.
 */
public class LockOneActivity extends LockScreen {

    @Override
    protected void onUnlocked() {
        Constants.getPrefs(this).edit().putString("lock", "no").putString("clear_alarm", "no").apply();
        finish();
    }

    @Override
    public void onBackPressed() {
    }
}
